package unnamed;

/**
 * State kept for one activity by ModelCache.
 */
public class ActivityModel {

	public final BaseTabActivity activity;

	public ActivityModel(BaseTabActivity activity) {
		this.activity = activity;
	}

	public long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
