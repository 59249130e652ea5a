// Stand-in for androidx.lifecycle's ProcessLifecycleOwner, whose served class keeps this state private under other names.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public int k;
    public int l;
    public boolean m = true;
    public boolean n = true;
    public final LifecycleRegistry p = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return p;
    }
}
