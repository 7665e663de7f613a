// Stand-in for twitter4j.TwitterFactory (twitter4j): makes Twitter clients.
package twitter4j;

public class TwitterFactory {

    public Twitter getInstance() {
        return new Twitter();
    }
}
