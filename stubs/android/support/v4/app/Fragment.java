// Stand-in for the old support library's Fragment: Glide 3.x names it in its API (Glide.with overloads);
// the app only passes AndroidX and platform types, so nothing here is ever called.
package android.support.v4.app;

public class Fragment {
}
