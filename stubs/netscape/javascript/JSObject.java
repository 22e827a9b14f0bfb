/*
 * Stand-in for the page's JavaScript window that the browser's Java Plug-in gave: there is no
 * browser here, so each script it is asked to evaluate is printed on standard output.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    public Object eval(String script) {
        System.out.println("JavaScript: " + script);
        return null;
    }
}
