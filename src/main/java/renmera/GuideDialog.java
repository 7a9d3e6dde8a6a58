package renmera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nox.R;

/**
 * The update guide: a picture with a title and a hint telling where the update waits, and a
 * button that closes it.
 */
public final class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nox_guide_dialog);
        GuideImageView imageView = findViewById(R.id.nox_guide_image);
        imageView.setTexts(getContext().getString(R.string.nox_guide_title), getContext().getString(R.string.nox_guide_summary));
        findViewById(R.id.nox_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
