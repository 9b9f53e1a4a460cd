/*
 * Collects one comment, line or block, character by character and returns it as COMMENT, or as
 * HINT when its text starts with '+'.
 */
package ru.dorrara.dataset.parser;

public class CommentState extends AbstractState {

	private boolean eof = false;
	private boolean multiLine = false;
	private StringBuilder commentText = null;
	
	@Override
	protected void clear() {
		commentText = null;
		eof = false;
	}

	@Override
	protected boolean doProcess(ReaderScaner.IContext symbol) {
		if (eof) {
			return false;
		}
		if (commentText == null) {
			// Decided on the first character of each item only, so clear need not reset multiLine.
			multiLine = (symbol.current() == '/') && (symbol.next() == '*');//next() - следующий символ от исходной строки sql
			commentText = new StringBuilder();
		}
		commentText.append(symbol.current());
		if (multiLine) {
			// A block comment ends after its closing '/', which is appended first, and a line
			// comment ends after its '\n', which is kept. The next call then returns false through
			// eof.
			if ((symbol.previous() == '*') && (symbol.current() == '/')){
				eof = true;
			}
		} else if (symbol.current() == '\n') {
			eof = true;
		}
		
		return true;
	}

	@Override
	protected SQLItem produceItem() {
        if (commentText == null || commentText.length() == 0){
            return EMPTY_ITEM;
        }
		String text = commentText.toString();
		return new SQLItem(text, text.charAt(0) == '+' ?  SQLItem.ItemTypeEnum.HINT : SQLItem.ItemTypeEnum.COMMENT);
	}
}
