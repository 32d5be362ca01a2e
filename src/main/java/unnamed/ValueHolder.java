package unnamed;

public interface ValueHolder extends Bindable {

    public BoundValue getValue();

    public void setValue(BoundValue item);
}
