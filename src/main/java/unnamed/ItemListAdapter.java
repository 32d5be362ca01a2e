package unnamed;

import java.util.List;

@SuppressWarnings({"WeakerAccess"})
public class ItemListAdapter extends BaseRecyclerAdapter {

  public List<WelcomePageFragment> items;

  public ItemListAdapter(AdapterContext context, List<WelcomePageFragment> items) {
    super(context);
    this.items = items;
  }

  @Override
  public int getItemCount() {
    // items must not be null. The count follows later changes to the list.
    return items.size();
  }
}
