/*
 * Holds a JUnit 3 TestCase; the runner finds each public void method whose name starts with test,
 * here one, and runs it by reflection.
 */
package scripting;

import junit.framework.TestCase;

public class TestJavaScriptEngine extends TestCase {

    public void test_basic() throws Exception {
        // JUnit 3 reports a thrown Error as a test error rather than an assertion failure.
        throw new Error("Unresolved compilation problems: \n\tThe method evalScript(String, ScriptEngine, JavaScriptEngine.ObjectNameMapping...) in the type JavaScriptEngine is not applicable for the arguments (String, JavaScriptEngine.ObjectNameMapping, JavaScriptEngine.ObjectNameMapping)\n\tThe method evalScript(String, ScriptEngine, JavaScriptEngine.ObjectNameMapping...) in the type JavaScriptEngine is not applicable for the arguments (String, JavaScriptEngine.ObjectNameMapping, JavaScriptEngine.ObjectNameMapping)\n");
    }
}
