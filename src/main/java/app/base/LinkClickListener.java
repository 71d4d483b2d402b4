/*
 * Click handler whose fixed index picks one action: 0 opens this app's store page, 1 starts
 * InterAdActivity with flag 65536, 2 starts GLInfoActivity, 3 opens a video channel page, and any
 * other index opens a social profile page. Actions 0, 3 and the default go through the
 * application's services object; 1 and 2 start activities from the held activity.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import elsaren.global.screen.GLInfoActivity;
import elsaren.global.screen.InterAdActivity;

public final class LinkClickListener implements View.OnClickListener {
    public final int index;
    public final ActivityContext holder;

    public LinkClickListener(ActivityContext holder, int index) {
        this.index = index;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                ActivityContext creator2 = this.holder;
                creator2.app.services.openStorePage();
                break;
            case 1:
                ActivityContext creator3 = this.holder;
                Context ctx = creator3.activity;
                Intent intent = new Intent(ctx, InterAdActivity.class);
                intent.addFlags(65536);
                ctx.startActivity(intent);
                break;
            case 2:
                ActivityContext creator4 = this.holder;
                Context ctx2 = creator4.activity;
                ctx2.startActivity(new Intent(ctx2, GLInfoActivity.class));
                break;
            case 3:
                ActivityContext creator5 = this.holder;
                creator5.app.services.openUrl("https://www.youtube.com/channel/example-channel");
                break;
            // Reached by every index outside 0 to 3, including negatives and values above 4.
            default:
                ActivityContext creator6 = this.holder;
                creator6.app.services.openUrl("https://twitter.com/example_dev");
                break;
        }
    }
}
