// Small stand-in for the androidx.databinding runtime (not served): the binding component that
// generated bindings pass along. The app's layouts use no binding adapters, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
