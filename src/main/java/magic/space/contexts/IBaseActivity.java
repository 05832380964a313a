package magic.space.contexts;

import android.content.Context;

/**
 * A screen that the settings and audio code can reach through MainMenuActivity.g_BaseActivity.
 */
public interface IBaseActivity
{
    Context getContext();
}
