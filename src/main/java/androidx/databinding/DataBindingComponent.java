package androidx.databinding;

/**
 * Supplies binding adapters that need an instance. The app declares none, so it is empty.
 */
public interface DataBindingComponent {
}
