package app.original.app;

/**
 * The reward coin whose history UniE_RewardHistory shows: its image is the page's icon.
 */
public class Banner {
    private String imageUrl;

    public Banner(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
