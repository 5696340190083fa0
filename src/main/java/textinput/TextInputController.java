package textinput;

import android.text.InputType;

import com.belrebex.framework.GameActivity;
import com.belrebex.framework.fragments.InputDialogFragment;

/**
 * Ties the open text input to its activity.
 */
public class TextInputController {

	public GameActivity activity;
	public InputDialogFragment dialog;

	/**
	 * type is an InputType class and variation (0: plain text). The bits of flags from 0x1000 up
	 * are InputType flags; the lower ones are options of the input itself.
	 */
	public static int computeInputType(int type, int flags) {
		int inputType = type & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
		if (inputType == 0) {
			inputType = InputType.TYPE_CLASS_TEXT;
		}
		return inputType | (flags & InputType.TYPE_MASK_FLAGS);
	}
}
