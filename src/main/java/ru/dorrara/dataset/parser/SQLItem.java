/*
 * Immutable pair of a parsed value and its item type; the states put String text, a Long or a
 * BigDecimal in value.
 */
package ru.dorrara.dataset.parser;

public class SQLItem {

	public enum ItemTypeEnum {
		TEXT_EXPRESSION,
		INTEGER,
		STRING,
		NAMED_PARAMETER,
		COMMENT,
		INDEXED_PARAMETER,
		DECIMAL,
		UNCHANGED,
		HINT,
        QUOTES;

		/**
		 * Only INTEGER, STRING and DECIMAL count as constants; every other type, HINT and COMMENT
		 * included, does not.
		 */
		public boolean isConstant() {
			switch (this) {
				case INTEGER:
				case STRING:
				case DECIMAL: {
					return true;
				}
			}
			return false;//все остальное считаем переменной
		}
	}

	private final ItemTypeEnum type;
	private final Object value;

	public SQLItem(Object value, ItemTypeEnum type) {
		this.value = value;
		this.type = type;
	}

	public Object getValue() {return this.value;}

	public ItemTypeEnum getType() {return this.type;}

    public boolean isConstant(){return getType().isConstant();}

}
