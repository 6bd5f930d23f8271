// Stand-in for the interface the data-binding compiler generates (no binding adapters exist in
// this build, so it declares nothing); ViewDataBinding's constructor takes it.
package android.databinding;

public interface DataBindingComponent {
}
