package model;

/**
 * A search term, shown as a chip: a recent search or a suggested tag.
 */
public class SearchTag {
    /**
     * null until setTerm is called.
     */
    private String term;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
