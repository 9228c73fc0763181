/*
 * Immutable value holding the texts of one intro page and the drawable resource id shown with
 * them; GuidePagerAdapter reads its fields directly.
 */
package models;

/**
 * One page of the intro guide.
 */
public class GuideItem {
    public final String title;
    public final String content;
    public final int image;

    public GuideItem(String title, String content, int image) {
        this.title = title;
        this.content = content;
        this.image = image;
    }
}
