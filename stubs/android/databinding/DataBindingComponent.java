// Stand-in for the interface the data-binding compiler generates as android.databinding.DataBindingComponent;
// the app's bindings use no adapter instances, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
