/*
 * Stand-in for the C++ game, the host of the JNI surface: every native method that the Java side
 * calls is answered by a shadow (listed in robolectric.properties) that records the call here, as
 * "Class.method(arguments)", and prints it.
 */
package game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Game {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    static void call(String className, String method, Object... args) {
        String call = className + "." + method + "(" + Stream.of(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
        calls.add(call);
        System.out.println("game <- " + call);
    }
}
