package base.views;

import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.widget.EditText;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;

/**
 * Base of every screen. Requests added to mDisposables are cancelled when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {
    protected CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposables.dispose();
    }

    /**
     * 密码输入只允许字母和数字（保留输入框已有的过滤器）
     */
    protected void setPasswordCheckListener(EditText editText) {
        addFilter(editText, charFilter(true));
    }

    /**
     * 密码/验证码输入只允许字母和数字，并限制最大长度
     */
    protected void setPasswordCheckListener(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{charFilter(true), new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 过滤表情符号
     */
    protected void setEmojiCheckListener(EditText editText) {
        addFilter(editText, charFilter(false));
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * letterOrDigit true keeps only ASCII letters and digits; false drops emoji (surrogate pairs
     * and other symbols). Returns null when nothing is dropped, so the input stays as typed.
     */
    private static InputFilter charFilter(final boolean letterOrDigit) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean keep = letterOrDigit
                        ? (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                        : !Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL;
                if (keep) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        };
    }
}
