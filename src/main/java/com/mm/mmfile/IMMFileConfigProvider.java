package com.mm.mmfile;

import com.mm.mmfile.core.MMFileConfig;

/**
 * Gives the configuration of an MMFile log when the log is opened.
 */
public interface IMMFileConfigProvider {
    MMFileConfig getMMFileConfig();
}
