/*
 * Collects the SQL text built by a node-visiting callback, together with the parameter callback, a
 * list of parameter values, a nesting level and an output switch. Text arrives through append, nl
 * and sp, and getSQL returns it with its spaces normalised.
 */
package ru.dorrara.parser.statement;

import java.util.List;
import java.util.function.BiConsumer;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.parser.node.INode;

public class PrepareContext 
{
	/**
	 * While false, every append call drops its text, so nodes can be visited without producing
	 * output.
	 */
	private boolean enableOut = true;
	private int level = 0;
	private final StringBuilder sql = new StringBuilder();
	private boolean replaceConstantMode = true;
	private final IParameters callBackParameters;
	
	private List<Object> parametersValues;
	private final BiConsumer<INode, PrepareContext> sqlMaker;
	
	public PrepareContext(final BiConsumer<INode, PrepareContext> sqlMaker, final IParameters callBackParameters, final List<Object> parametersValues) 
	{
		this.callBackParameters = callBackParameters;
		this.sqlMaker = sqlMaker;
		this.parametersValues = parametersValues;
	}

	public BiConsumer<INode, PrepareContext> sqlMaker() 
	{
		return this.sqlMaker;
	}

	public boolean isReplaceConstantMode() 
	{
		return replaceConstantMode;
	}

	/**
	 * Flips the mode instead of setting it, so two calls restore the original value.
	 */
	public void setReplaceConstantMode() 
	{
		this.replaceConstantMode = !replaceConstantMode;
	}

	public PrepareContext append(char ch) 
	{
		if (isEnableOut()) this.sql.append(ch);
		return this;
	}

	public PrepareContext append(Object o) 
	{
		if (isEnableOut()) this.sql.append(o);
		return this;
	}

	public PrepareContext nl() 
	{
		return append('\n');
	}

	public PrepareContext sp() 
	{
		return append(' ');
	}	
	
	public boolean isEnableOut() 
	{
		return enableOut;
	}

	public void setEnableOut(boolean enableOut) 
	{
		this.enableOut = enableOut;
	}

	public IParameters callBackParameters() {
		return callBackParameters;
	}
	/**
	 * Runs of spaces collapse to one and " ," becomes ", ", outside single-quoted string
	 * literals in the generated text.
	 */
	public String getSQL()
	{
		return normalizeSpaces(sql.toString());
	}

	private static String normalizeSpaces(final String text)
	{
		final StringBuilder out = new StringBuilder(text.length());
		boolean inLiteral = false;
		for (int i = 0; i < text.length(); i++)
		{
			final char ch = text.charAt(i);
			// Every apostrophe flips the flag. A doubled '' inside a literal flips it twice, so
			// the literal stays open.
			if (ch == '\'') inLiteral = !inLiteral;
			if (!inLiteral && ch == ' ')
			{
				int j = i;
				while (j + 1 < text.length() && text.charAt(j + 1) == ' ') j++;
				// Example: for "a  ,b", the two spaces and the comma become ", " and i moves onto
				// the comma, which gives "a, b".
				if (j + 1 < text.length() && text.charAt(j + 1) == ',')
				{
					out.append(", ");
					i = j + 1;
				}
				else
				{
					out.append(' ');
					// Otherwise the run of spaces becomes one space, and i lands on the run's last
					// space so the loop continues after it.
					i = j;
				}
				continue;
			}
			out.append(ch);
		}
		return out.toString();
	}

	public List<Object> parametersValues() 
	{
		return parametersValues;
	}

	public void incrementLevel() 
	{
		level++;
	}

	public void decrementLevel() 
	{
		level--;
	}

	public int getLevel() {
		return level;
	}
	
	
}
