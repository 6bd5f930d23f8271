// Stand-in for the class the data-binding compiler generates for each app: ViewDataBinding reads
// the app's minimum SDK from it when it loads. No binding compiler runs in this build.
package android.databinding;

class DataBinderMapper {
    // The manifest's minSdkVersion.
    static final int TARGET_MIN_SDK = 21;
}
