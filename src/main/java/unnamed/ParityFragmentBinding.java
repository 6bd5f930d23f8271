/*
 * Wires the layout's image and two buttons to a ParityViewModel, with a dirty flag recording
 * whether a rebind is pending. setVariable stores the model and invalidateAll sets the flag and
 * schedules a rebind. executeBindings then takes the model, clears the flag and attaches the click
 * listeners. No observable field is tracked, so the listeners are rewired only when the model is
 * replaced or invalidateAll is called.
 */
package unnamed;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.briverix.flashlight.R;
import com.briverix.flashlight.viewmodel.ParityViewModel;

/**
 * The binding of layout fragmentparity, written by hand as the data-binding compiler would make
 * it. Variable 1 is the ParityViewModel; its buttons flip the view model's events.
 */
public class ParityFragmentBinding extends ViewDataBinding {
    public final ImageView parityImage;
    public final Button parityToggle;
    public final Button parityExit;
    private ParityViewModel viewModel;
    /**
     * Starts true so the first rebind runs; every read and write holds the instance lock.
     */
    private boolean dirty = true;

    private ParityFragmentBinding(View root) {
        // Zero local observable fields, in line with onFieldChange never reporting a change.
        super(null, root, 0);
        parityImage = root.findViewById(R.id.parity_image);
        parityToggle = root.findViewById(R.id.parity_toggle);
        parityExit = root.findViewById(R.id.parity_exit);
        // Tags the root view with this binding so the data-binding library can find it from the
        // view.
        setRootTag(root);
    }

    public static ParityFragmentBinding bind(View root) {
        return new ParityFragmentBinding(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id is declined with false and leaves the current model untouched.
        if (variableId != 1) {
            return false;
        }
        synchronized (this) {
            viewModel = (ParityViewModel) variable;
        }
        invalidateAll();
        return true;
    }

    @Override
    protected void executeBindings() {
        // The model is copied and the flag cleared in one locked step, so a setVariable arriving
        // during this call marks the binding dirty again instead of being lost.
        final ParityViewModel vm;
        synchronized (this) {
            vm = viewModel;
            dirty = false;
        }
        // Without a model the buttons keep whatever listeners they already had.
        if (vm == null) {
            return;
        }
        parityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click inverts the current value, so two clicks bring the event back to
                // where it started; the listener keeps the model captured at bind time.
                vm.events.flashToggle.set(!vm.events.flashToggle.get());
            }
        });
        parityExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vm.events.exitRequest.set(!vm.events.exitRequest.get());
            }
        });
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound into views.
        return false;
    }
}
