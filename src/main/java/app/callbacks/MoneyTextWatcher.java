package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an amount field in yuan with at most two decimals (fen): "12.345" becomes "12.34", and a
 * leading point becomes "0.".
 */
public final class MoneyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.startsWith(".")) {
            s.insert(0, "0");
            return;
        }
        int point = text.indexOf('.');
        if (point >= 0 && text.length() - point - 1 > 2) {
            s.delete(point + 3, s.length());
        }
    }
}
