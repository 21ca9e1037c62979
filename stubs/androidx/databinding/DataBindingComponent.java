// Stand-in for androidx.databinding.DataBindingComponent (the data binding runtime is not served by any
// registry here): the component handed to bindings. This app's layouts use no binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
