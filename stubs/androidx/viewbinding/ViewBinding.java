// Stand-in for androidx.viewbinding.ViewBinding, which the registry does not serve: the one
// member that the bindings use.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
