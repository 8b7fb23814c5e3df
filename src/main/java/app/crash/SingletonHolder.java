/*
 * Lazily creates one process-wide instance holding a Token field that getToken exposes.
 */
package app.crash;

public class SingletonHolder {

    public volatile static SingletonHolder instance;

    public static SingletonHolder getInstance() {

        // Double-checked locking: volatile makes the fully built instance visible to other
        // threads, and the second null check stops two racing callers from each creating one.
        if (instance == null) {
            synchronized (SingletonHolder.class) {
                if (instance == null) {
                    instance = new SingletonHolder();
                }
            }
        }
        return instance;
    }


    public static class Token {


    }

    public static class Payload {


        public Payload(Token token, String tag, String message){

        }
    }



    public Token token;


    public Token getToken(){
        return token;
    }

}
