/*
 * Validates EditText contents, reports failures through setError on the field, and returns true
 * when the input passes. Each check trims the text, clears the field's previous error, and sets a
 * message only on failure. A later check that passes therefore clears an error an earlier check
 * set on the same field, so stopping at the first false keeps its message visible.
 */
package galreza.ezzetech.com.rehanaflexi.util;

import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

public class InputValidator {


    public static boolean isNotEmpty(EditText editText) {
        String value = editText.getText().toString().trim();
        editText.setError(null);
        if (value.length() == 0) {
            editText.setError("required");
            return false;
        }
        return true;
    }

    public static boolean isAmountInRange(EditText editText, double minAmount, double maxAmount) {
        // Empty or non-numeric text makes parseDouble throw NumberFormatException before any error
        // is set, so emptiness should be checked first.
        double value = Double.parseDouble(editText.getText().toString().trim());
        editText.setError(null);
        // Both bounds are inclusive: with 10 and 1000, the values 10 and 1000 pass, while 9.99
        // fails with "Amount should be 10.0 to 1000.0".
        if (value < minAmount || value > maxAmount) {
            editText.setError("Amount should be "+String.valueOf(minAmount)+" to "+String.valueOf(maxAmount));
            return false;
        }
        return true;
    }

    public static boolean passwordsMatch(EditText ePassword, EditText eConfirmPassword) {
        String password = ePassword.getText().toString().trim();
        String confirmPassword = eConfirmPassword.getText().toString().trim();
        eConfirmPassword.setError(null);
        // The comparison is exact and case-sensitive after trimming, and the error goes on the
        // confirm field only.
        if (!confirmPassword.equals(password)) {
            eConfirmPassword.setError("The New Password field does not match the Confirm Password field");
            return false;
        }
        return true;
    }

    public static boolean hasMinLength(EditText editText, String fieldName, int minLength) {
        String value = editText.getText().toString().trim();
        editText.setError(null);
        if (value.length() < minLength) {
            editText.setError("The " + fieldName + " field must be at least " + minLength + " characters in length");
            return false;
        } else {
            return true;
        }
    }

    public static boolean matchesPattern(EditText editText, String pattern, String message, boolean required) {
        String value = editText.getText().toString().trim();
        editText.setError(null);
        // isNotEmpty sets the "required" error itself. When required is false, the method returns
        // true without testing the pattern.
        if (required && !isNotEmpty(editText)) {
            return false;
        } else if (required && !Pattern.matches(pattern, value)) {
            editText.setError(message);
            return false;
        } else {
            return true;
        }
    }

    public static boolean isValidEmail(EditText editText, boolean isRequired) {
        return matchesPattern(editText, "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", "invalid email", isRequired);
    }

    public static boolean pinMatches(EditText ePin, EditText eConfirmPin) {
        String confirmPin = eConfirmPin.getText().toString().trim();
        String newPin = ePin.getText().toString().trim();
        eConfirmPin.setError(null);
        if (!confirmPin.equals(newPin)) {
            eConfirmPin.setError("The New PIN field does not match the Confirm PIN field");
            return false;
        }
        return true;
    }

    public static boolean hasMaxLength(EditText editText, String fieldName, int maxLength) {
        String value = editText.getText().toString().trim();
        editText.setError(null);
        if (value.length() > maxLength) {
            editText.setError("The " + fieldName + " field must be at most " + maxLength + " characters in length");
            return false;
        } else {
            return true;
        }
    }

    public static boolean isValidDomain(EditText editText, boolean isRequired) {
        // Applies the same URL check and error message as isValidUrl.
        return isValidUrl(editText, isRequired);
    }

    public static boolean isValidUrl(EditText editText, boolean required) {
        String value = editText.getText().toString().trim();
        editText.setError(null);
        if (required && !isNotEmpty(editText)) {
            return false;
        } else if (required && !Patterns.WEB_URL.matcher(value).matches()) {
            editText.setError("inavlid domain");
            return false;
        }
        return true;
    }

}
