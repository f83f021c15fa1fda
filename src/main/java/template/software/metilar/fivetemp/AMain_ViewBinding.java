/*
 * Connects AMain to its layout: the constructor resolves the slider, text, ad container, spinner
 * and four buttons into the activity's fields and sends every button click to onViewClicked, and
 * unbind reverses this. It must run after the layout is set, and unbind can run only once because
 * a second call throws.
 */
package template.software.metilar.fivetemp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.wang.avi.AVLoadingIndicatorView;

public class AMain_ViewBinding implements Unbinder {
  private AMain target;

  private View buttonInstructionsView;
  private View buttonAboutView;
  private View buttonPolicyView;
  private View buttonNextView;

  @UiThread
  public AMain_ViewBinding(AMain target) {
    // Without an explicit root, the lookup starts from the window's decor view, which contains the
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AMain_ViewBinding(final AMain target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the quoted field when the id is absent or the
    // view's type differs.
    target.layoutSlider = Utils.findRequiredViewAsType(source, R.id.layoutSlider, "field 'layoutSlider'", SliderLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    // Each button's view is kept in a field so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.buttonInstructions, "method 'onViewClicked'");
    buttonInstructionsView = view;
    // Debouncing drops further clicks until the current frame ends, so a double tap cannot open a
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonAbout, "method 'onViewClicked'");
    buttonAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPolicy, "method 'onViewClicked'");
    buttonPolicyView = view;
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
    // The same four buttons are looked up again as Buttons for the list, in the @BindViews order
    // that showContent iterates.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonInstructions, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonAbout, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPolicy, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AMain target = this.target;
    // target also serves as the bound flag, since it is null only after unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the views after unbind.
    target.layoutSlider = null;
    target.text = null;
    target.layoutAdView = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Removing each listener drops its reference to the activity.
    buttonInstructionsView.setOnClickListener(null);
    buttonInstructionsView = null;
    buttonAboutView.setOnClickListener(null);
    buttonAboutView = null;
    buttonPolicyView.setOnClickListener(null);
    buttonPolicyView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
