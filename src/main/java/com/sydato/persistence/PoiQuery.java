package com.sydato.persistence;

/**
 * Which points of interest a list shows and in what order: those of one category (all of them
 * when no category is given), alphabetically or in the guide's own order. The guide's own order
 * is the rank of each poi within the category when the guide ranks its category lists, else the
 * poi's overall rank.
 */
public class PoiQuery {

    private final String category;
    private final boolean alphabetical;
    private final boolean categoryRankExists;

    /**
     * @param category           id of the category, as the menu item's "category" parameter gives
     *                           it; null or empty for every poi
     * @param alphabetical       order by name instead of by rank
     * @param categoryRankExists whether the guide ranks pois within their categories (see
     *                           GuideDatabase.queryGuidePoiCategoryRankExists)
     */
    public PoiQuery(String category, boolean alphabetical, boolean categoryRankExists) {
        this.category = category;
        this.alphabetical = alphabetical;
        this.categoryRankExists = categoryRankExists;
    }

    public String getCategory() {
        return category;
    }

    public boolean isAlphabetical() {
        return alphabetical;
    }

    public boolean isCategoryRankExists() {
        return categoryRankExists;
    }
}
