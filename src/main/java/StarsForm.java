/**
 * Star ranks view opened from the profile: the user's star, the progress towards the next one
 * and the list of all ranks with their icons, the user's own rank marked.
 */
public class StarsForm extends ThemedScreen {

    private SliderItem progressGauge;

    public StarsForm() {
        super("Stars");
        progressGauge = new SliderItem("Your Star Progress", 100);
    }

    public void show() {
        clear();
        if (AppState.levelIndex >= 0) {
            TextPanel.addLines("Your star: " + UiConstants.rankNames[AppState.levelIndex], this);
        }
        // The progress gauge is shown only below level index 8, as on the profile.
        if (AppState.pointsPerLevel > 0 && AppState.levelIndex < 8) {
            TextPanel.addLines("Points: " + AppState.points + " of " + AppState.pointsPerLevel, this);
            progressGauge.setValue(AppState.getProgressPercent());
            addItem(progressGauge);
        }
        LabelItem current = null;
        for (int i = 0; i < UiConstants.rankNames.length; i++) {
            LabelItem rank = new LabelItem(UiConstants.rankNames[i], -1, ImageCache.rankIcons[i]);
            if (i == AppState.levelIndex) {
                rank.setHighlighted(true);
                current = rank;
            }
            addItem(rank);
        }
        if (current != null) {
            selectItem(current);
        } else {
            selectIndex(firstSelectableIndex());
        }

        parent = Twogo.profileScreen;
        GameCanvas.setScreen(this);
    }
}
