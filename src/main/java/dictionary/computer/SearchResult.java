package dictionary.computer;

/**
 * One dictionary entry. favorite is 1 for a favourite, 0 otherwise, and -1 for the row that says
 * no word matched.
 */
public class SearchResult {
    private int id;
    private String word;
    private String meaning;
    private int favorite;

    SearchResult(int id, String word, String meaning, int favorite) {
        this.id = id;
        this.word = word;
        this.meaning = meaning;
        this.favorite = favorite;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
