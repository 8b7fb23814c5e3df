package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Clock;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: an HTTP server on 127.0.0.1 serving the
 * endpoints the app calls, with its state in memory. The app reaches it through the setting
 * shayla.server (system property, or env SHAYLA_SERVER) = url().
 */
public final class StubServer {
    public static final int SEED_USERS = 12;

    public final int port;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final PostHandler posts = new PostHandler(store);
    public final ImHandler im = new ImHandler(store);
    public final ProfileHandler profile = new ProfileHandler(store, im);
    public final SocialHandler social = new SocialHandler(store, posts, profile);
    public final AccountAreaHandler account = new AccountAreaHandler(store, social);
    private final HomeHandler home = new HomeHandler(store, im);
    public final CallHandler calls = new CallHandler(store, account, im);
    public final MatchHandler match = new MatchHandler(store, im, calls);
    public final LinkHandler link = new LinkHandler(store, calls, im);
    public final FamilyHandler family = new FamilyHandler(store, im);

    private StubServer(int port) throws IOException {
        new AccountHandler(store).register(routes);
        new UserHandler(store).register(routes);
        new HallHandler(store).register(routes);
        new SignHandler(store).register(routes);
        new ActivityHandler(store).register(routes);
        new WalletHandler(store).register(routes);
        new UploadHandler(store).register(routes);
        new ConfigHandler(store).register(routes);
        match.register(routes);
        link.register(routes);
        account.register(routes);
        social.register(routes);
        home.register(routes);
        profile.register(routes);
        im.register(routes);
        calls.register(routes);
        posts.register(routes);
        family.register(routes);
        Seeds.fill(store, SEED_USERS, 1L);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        executor = Executors.newSingleThreadExecutor();
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Starts a server on the port, or on any free port for 0. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The SMS code last sent to a phone (area code + number, e.g. "8613800000000"), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            Store.SmsCode sms = store.smsCodes.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    public void setClock(Clock clock) {
        synchronized (store) {
            store.clock = clock;
        }
    }

    public void putConfig(String key, String json) {
        JsonElement value = JsonParser.parseString(json);
        synchronized (store) {
            store.config.put(key, value);
        }
    }

    public void addBanner(int type, String pic, String jumpUrl) {
        synchronized (store) {
            store.banners.add(new Store.Banner(store.banners.size() + 1, type, pic, jumpUrl, 1));
        }
    }

    public void setPopupBanner(String pic, String jumpUrl, boolean canClose) {
        synchronized (store) {
            store.popupBanner = new Store.Banner(0, 0, pic, jumpUrl, canClose ? 1 : 0);
        }
    }

    /** Bans the user: logins answer 2006 with the reason, and api/user/status reports it. */
    public void ban(int uid, String reason) {
        synchronized (store) {
            Store.User user = store.users.get(uid);
            if (user != null) {
                user.banReason = reason;
            }
        }
    }

    /** uid follows target: target's posts then show in uid's followed feed. */
    public void follow(int uid, int target) {
        synchronized (store) {
            posts.follow(uid, target);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            Route route = routes.get(call.path);
            if (route == null && call.path.startsWith(UploadHandler.FILES)) {
                route = routes.get(UploadHandler.FILES);
            }
            if (route == null) {
                call.sendBytes(404, "text/plain", ("no such path: " + call.path).getBytes("UTF-8"));
                return;
            }
            synchronized (store) {
                route.handle(call);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    /** Money and rewards state (payments, VIP, invite codes) for tests to read and set up. */
    public HomeHandler home() {
        return home;
    }

    /** A text post by uid; its id. */
    public String publishPost(int uid, String text) {
        synchronized (store) {
            return posts.publish(uid, text);
        }
    }

    /** The post as the feed hands it to viewer (TimelinePost JSON). */
    public String feedItem(String postId, int viewer) {
        synchronized (store) {
            return posts.feedItem(postId, viewer).toString();
        }
    }

    public int likeCount(String postId) {
        synchronized (store) {
            return posts.posts.get(postId).likes.size();
        }
    }

    public java.util.List<String> commentTexts(String postId) {
        synchronized (store) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (PostHandler.Comment c : posts.posts.get(postId).comments) {
                texts.add(c.text);
            }
            return texts;
        }
    }

    /** The texts of uid's posts, in publishing order. */
    public java.util.List<String> postTexts(int uid) {
        synchronized (store) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (PostHandler.Post p : posts.posts.values()) {
                if (p.uid == uid) {
                    texts.add(p.text);
                }
            }
            return texts;
        }
    }
}
