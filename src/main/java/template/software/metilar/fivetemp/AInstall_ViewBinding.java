/*
 * Connects AInstall's annotated fields and its Install click handler to the views found under a
 * root view, and undoes that in unbind. The constructor looks up each required view, assigns it to
 * the activity's field and wraps onViewClicked in a debouncing listener. unbind nulls the fields,
 * removes the listener and clears target, so a second call throws.
 */
package template.software.metilar.fivetemp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds AInstall's view fields and its click handler to views under source. unbind() clears them
 * again.
 */
public class AInstall_ViewBinding implements Unbinder {
  private AInstall target;

  private View buttonInstallView;

  @UiThread
  public AInstall_ViewBinding(AInstall target) {
    // Uses the window's decor view as the root, so the layout must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AInstall_ViewBinding(final AInstall target, View source) {
    this.target = target;

    View view;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonInstall, "field 'buttonInstall' and method 'onViewClicked'");
    target.buttonInstall = Utils.castView(view, R.id.buttonInstall, "field 'buttonInstall'", Button.class);
    // Kept apart from target.buttonInstall so that unbind can still remove the listener after
    // nulling that field.
    buttonInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AInstall target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.aviProgress = null;
    target.buttonInstall = null;

    buttonInstallView.setOnClickListener(null);
    buttonInstallView = null;
  }
}
