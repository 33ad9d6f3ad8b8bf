/*
 * Evaluates JavaScript through the javax.script engine named "JavaScript" and can first rewrite
 * the words and/or into && and ||. The shorter evalScript overloads pass their defaults down to
 * the four-argument form. That form gives the engine new, empty engine-scope bindings and then
 * exposes each ObjectNameMapping's object under its script name. It wraps a ScriptException in an
 * Exception whose message contains the script.
 */
package com.mitaren.general;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class JavaScriptEngine
{

	public static boolean	debug	= false;

	/**
	 * A new manager per call gives each caller its own engine; getEngineByName returns null when
	 * the runtime has no JavaScript engine.
	 */
	public static ScriptEngine getNewScriptEngineInstanceForThread()
	{
		ScriptEngineManager factory = new ScriptEngineManager();
		return factory.getEngineByName("JavaScript");
	}

	public static Object evalScript(String script) throws Exception
	{
		ScriptEngine engine = getNewScriptEngineInstanceForThread();
		return evalScript(script, engine);
	}

	public static Object evalScript(String script, ScriptEngine engine) throws Exception
	{
		// One null mapping, which the four-argument form treats as no mappings.
		ObjectNameMapping noMapping = null;
		return evalScript(script, engine, noMapping);
	}

	public static Object evalScript(String script, ScriptEngine engine, ObjectNameMapping... nameMappings) throws Exception
	{
		return evalScript(script, true, engine, nameMappings);
	}

	/**
	 * @param doCompatibilityTransformation
	 *            whether the words "and" / "or" are replaced by "&&" / "||" before evaluation
	 */
	public static Object evalScript(String script, boolean doCompatibilityTransformation, ScriptEngine engine, ObjectNameMapping... nameMappings)
			throws Exception
	{
		try
		{
		// Replacing the engine-scope bindings drops variables left by earlier evals on a reused
		// engine, so each eval sees only its own mappings.
		engine.setBindings(engine.createBindings(), ScriptContext.ENGINE_SCOPE);

		// Global-scope bindings are not reset here, so any entry there makes the call throw.
		if (engine.getBindings(ScriptContext.GLOBAL_SCOPE).keySet().size() > 0 || engine.getBindings(ScriptContext.ENGINE_SCOPE).keySet().size() > 0)
			throw new RuntimeException(" Error : engine should not have any bindings at this point.");

		if (doCompatibilityTransformation)
			script = JavaScriptEngine.transformToCorrectSyntax(script);

		if (debug)
			System.out.println(" Eval:  " + script);

		// a single null mapping means no mappings
		if (nameMappings != null && !(nameMappings.length == 1 && nameMappings[0] == null))
		{
			// If two mappings share a name, the later one wins because put replaces the earlier
			// value.
			for (ObjectNameMapping nameMapping : nameMappings)
			{
				engine.getBindings(ScriptContext.ENGINE_SCOPE)
						.put(nameMapping.nameInScript, nameMapping.object);
			}
		}

		return engine.eval(script);

		} catch (ScriptException se)
		{
			// The message holds the script after any and/or rewriting.
			throw new Exception("Error while evaluating script/expression : " + script, se);
		}
	}

	public static class ObjectNameMapping
	{
		Object	object;

		String	nameInScript;

		public ObjectNameMapping(Object object, String nameInScript)
		{
			this.object = object;
			this.nameInScript = nameInScript;
		}
	}

	/**
	 * Replaces the words "and" / "or" between spaces or parentheses by the JavaScript operators "&&" / "||".
	 */
	public static String transformToCorrectSyntax(String script)
	{
		// Only words bounded by a space or parenthesis change, e.g. "(a>1)and (b<2)" becomes
		// "(a>1)&& (b<2)", while "band" or a leading "and" stay as they are.
		script = script.replaceAll(" and ", " && ");
		script = script.replaceAll("\\)and ", ")&& ");
		script = script.replaceAll(" and\\(", " &&(");
		script = script.replaceAll("\\)and\\(", ")&&(");
		script = script.replaceAll(" or ", " || ");
		script = script.replaceAll("\\)or ", ")|| ");
		script = script.replaceAll(" or\\(", " ||(");
		script = script.replaceAll("\\)or\\(", ")||(");

		return script;
	}

}
