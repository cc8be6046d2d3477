// Stand-in for the q.rorbin badgeview library: Badge, the chainable handle bindTarget returns.
// Written by us from the app's callers.
package q.rorbin.badgeview;

public interface Badge {
    /** Shows the number; 0 hides the badge. */
    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    /** Where over the target the badge sits, as android.view.Gravity flags. */
    Badge setBadgeGravity(int gravity);

    /** How far in from the chosen edges, in dp when isDpValue, else in pixels. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
