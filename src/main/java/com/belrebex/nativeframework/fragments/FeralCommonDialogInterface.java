/*
 * Defines what engine code and Android dialogs share about the components in a dialog's body. Each
 * Component subclass passes its COMPONENT_ code to the protected constructor, so getType reports
 * which of the four kinds it is. The engine fills or reads the public fields, and implementations
 * build the view in createView for the given AlertDialogFragment. Checkbox toggles return to
 * native code through nativeCheckboxesChanged, which carries the dialog id, the component's
 * callback id and the checkbox index.
 */
package com.belrebex.nativeframework.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrebex.framework.fragments.AlertDialogFragment;

/** Native side of the engine's dialogs and of the components they hold. */
public abstract class FeralCommonDialogInterface extends DialogFragment
{
    public static final int COMPONENT_CHECKBOXES = 0;
    public static final int COMPONENT_DATE_PICKER = 1;
    public static final int COMPONENT_PROGRESS_BAR = 2;
    public static final int COMPONENT_SPINNER = 3;

    /** A checkbox of a component with a change callback was toggled. */
    public static native void nativeCheckboxesChanged( int dialogId, int callbackId, int index, boolean checked );

    /** One part of a dialog's body. The engine reads its value when a button is pressed. */
    public abstract static class Component
    {
        /**
         * Both fields start null, and getView returns mView unchanged, so it is null until an
         * implementation assigns it.
         */
        public AlertDialogFragment mDialog;
        public View mView;
        private final int mType;

        /**
         * mType is final and only subclass constructors pass it, so a component's kind is fixed
         * when it is built.
         */
        protected Component( int type )
        {
            mType = type;
        }

        public int getType()
        {
            return mType;
        }

        public View getView()
        {
            return mView;
        }

        public abstract View createView( LayoutInflater inflater, ViewGroup container, AlertDialogFragment dialog, Activity activity, boolean tablet );
        public abstract Object getReturnValue();
    }

    public abstract static class ComponentCheckboxes extends Component
    {
        /**
         * These are parallel arrays indexed by checkbox position, and setChecked, setEnabled,
         * setLabel and nativeCheckboxesChanged all use that same index.
         */
        public String[] mLabels;
        public String[] mIDs;
        public boolean[] mValues;
        public boolean[] mIsDisabled;
        public boolean mForceSingleColumn;
        /**
         * Sent back as callbackId when a checkbox is toggled.
         */
        public int mOnChangedCallbackID;

        public ComponentCheckboxes()
        {
            super( COMPONENT_CHECKBOXES );
        }

        public abstract void setChecked( int index, boolean checked );
        public abstract void setEnabled( int index, boolean enabled );
        public abstract void setLabel( int index, String label );
    }

    public abstract static class ComponentDatePicker extends Component
    {
        public int mValue;

        public ComponentDatePicker()
        {
            super( COMPONENT_DATE_PICKER );
        }
    }

    public abstract static class ComponentProgressBar extends Component
    {
        public float mPercent;
        public String mTitle;
        public String mExplanation;

        public ComponentProgressBar()
        {
            super( COMPONENT_PROGRESS_BAR );
        }

        public abstract void updateViews();
    }

    public abstract static class ComponentSpinner extends Component
    {
        public String[] mOptions;
        public int mValue;
        public String mLabel;

        public ComponentSpinner()
        {
            super( COMPONENT_SPINNER );
        }
    }
}
