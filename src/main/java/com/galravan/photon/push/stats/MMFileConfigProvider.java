/*
 * Supplies the mmfile library's configuration: cache and log directories as absolute paths, the
 * file prefix, Statistics' common info and an event listener. Each getMMFileConfig call builds a
 * fresh config with a new listener.
 */
package com.galravan.photon.push.stats;

import com.mm.mmfile.core.MMFileConfig;
import com.mm.mmfile.IMMFileConfigProvider;

import java.io.File;

final class MMFileConfigProvider implements IMMFileConfigProvider {

	private File cacheDir;
	private File logDir;

	private String filePrefix;

	MMFileConfigProvider(File cacheDir, File logDir, String filePrefix) {
		this.cacheDir = cacheDir;
		this.logDir = logDir;
		this.filePrefix = filePrefix;
	}

	@Override
	public MMFileConfig getMMFileConfig() {
		return new MMFileConfig.Builder()
				.cacheDir(cacheDir.getAbsolutePath())
				.logDir(logDir.getAbsolutePath())
				.filePrefix(filePrefix)
				.commonInfo(Statistics.getCommonInfo())
				.eventListener(
				new MMFileEventListener(this))
				.build();
	}

}
