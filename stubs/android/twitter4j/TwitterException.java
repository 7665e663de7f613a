// Stand-in for twitter4j.TwitterException (twitter4j): a refused request.
package twitter4j;

public class TwitterException extends Exception {

    public TwitterException(String message) {
        super(message);
    }
}
