package ru.dorrara.dataset.mark;

/**
 * Класс с возможностью пометки строки по получаемому ИД и запоминания состояния пометки
 *
 */
public abstract class MarkableBase implements IMarkable {
    /**
     * Every new row starts unmarked.
     */
    private boolean mark = false;

    @Override
    public boolean isMark() {
        return mark;
    }

    @Override
    public void setMark(boolean mark) {
        this.mark = mark;
    }
}
