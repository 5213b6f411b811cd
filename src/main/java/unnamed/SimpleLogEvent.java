package unnamed;

/**
 * Reportable event whose type is the name given to its constructor.
 */
public class SimpleLogEvent extends LogEventBase {

	public SimpleLogEvent(String name) {
		eventType = name;
	}

	@Override
	public String computeEventType() {
		return null;
	}

	@Override
	public boolean isReportable() {
		return true;
	}
}
