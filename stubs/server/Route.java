package server;

import java.io.IOException;

/** Stand-in server part: the handling of one path. */
interface Route {
    void handle(Call call) throws IOException;
}
