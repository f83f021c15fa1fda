/*
 * Connects AInstructions to its layout: the constructor looks up each view by id, stores it in the
 * activity's fields and sends Prev and Next clicks to onViewClicked, and unbind undoes all of
 * this. It must be built after the layout is set, and unbind can run only once.
 */
package template.software.metilar.fivetemp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

public class AInstructions_ViewBinding implements Unbinder {
  private AInstructions target;

  private View buttonPrevView;
  private View buttonNextView;

  @UiThread
  public AInstructions_ViewBinding(AInstructions target) {
    // With no explicit root, lookups start from the window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AInstructions_ViewBinding(final AInstructions target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field if the id is missing or the
    // view has another type.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonPrev, "method 'onViewClicked'");
    buttonPrevView = view;
    // The debouncing listener drops further clicks until the current frame ends, so a double tap
    // cannot start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonNext, "method 'onViewClicked'");
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list order, Prev then Next, follows the @BindViews declaration that showContent
    // iterates.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonPrev, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AInstructions target = this.target;
    // target is null only after unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
    target.layoutAdView = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Removing the listeners drops their reference to the activity, so views kept elsewhere no
    // longer hold it.
    buttonPrevView.setOnClickListener(null);
    buttonPrevView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
