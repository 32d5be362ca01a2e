/*
 * Holds one ActivityModel per tab activity in a shared map, building the model on first lookup so
 * that later lookups for the same activity return that same object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ModelCache {

	public static ModelCache INSTANCE = new ModelCache();
	public Map<BaseTabActivity, ActivityModel> cache = null;
	
	public ModelCache(){
		cache = new HashMap<BaseTabActivity, ActivityModel>(5);
	}
	
	public static ModelCache getInstance(){
		return ModelCache.INSTANCE;
	}
	
	public ActivityModel getOrCreate(BaseTabActivity activity){
		ActivityModel model = cache.get(activity);
		if(model == null){
			model = new ActivityModel(activity);
			cache.put(activity, model);
		}
		return model;
	}
}
