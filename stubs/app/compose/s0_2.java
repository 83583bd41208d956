package app.compose;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for Compose material3's OutlinedTextFieldKt (no caller names it yet, so the name is
 * chosen): a is OutlinedTextField. As in the library, LabeledTextField decorates the field, which
 * puts the label before it; the field is an EditText showing value and handing each edit to
 * onValueChange.
 */
public final class s0_2 {
    private s0_2() {}

    public static void a(String value, Function1 onValueChange, N.q_2 modifier, boolean enabled, boolean readOnly,
            Object textStyle, Function2 label, Function2 placeholder, Function2 leadingIcon, Function2 trailingIcon,
            Function2 prefix, Function2 suffix, Function2 supportingText, boolean isError, u0.J_2 visualTransformation,
            Object keyboardOptions, Object keyboardActions, boolean singleLine, int maxLines, int minLines,
            p.m_2 interactionSource, T.J_2 shape, h1_2 colors, B.n_2 composer, int changed, int changed1,
            int changed2, int defaults) {
        boolean on = (defaults & 8) != 0 || enabled;
        Function2 innerTextField = (c, flags) -> {
            EditText field = ((B.r_2) c).view(1290853831, context -> {
                EditText made = new EditText(context);
                made.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        ((Function1) made.getTag()).invoke(s.toString());
                    }
                });
                return made;
            }, modifier);
            field.setTag(onValueChange);
            field.setEnabled(on);
            if (!field.getText().toString().equals(value)) field.setText(value);
            return Unit.INSTANCE;
        };
        new LabeledTextField(value, on, singleLine, visualTransformation, interactionSource, isError, label, placeholder,
                leadingIcon, trailingIcon, prefix, suffix, supportingText, colors, shape).invoke(innerTextField, composer, 0);
    }
}
