package ru.dorrara.dataset;

import java.util.List;
import java.util.Map;

public interface IParameters {
    /**
     * Shared instance with no parameters; every lookup returns null and hasParameter always
     * returns false.
     */
    static final IParameters EMPTY = new IParameters() {
        public Object getParameter(String parameterName){return null;}
        public Object getParameter(int parameterIndex){return null;}
        public boolean hasParameter(int parameterIndex) { return false; }
        public boolean hasParameter(String parameterName) { return false; }
    };

    /**
     * Sentinel object distinct from null, usable to tell "no value supplied" apart from an
     * explicit null value.
     */
    static final Object NO_PARAMETER_VALUE = new Object();


    Object getParameter (String parameterName);

    Object getParameter (int parameterIndex);

    /**
     * Setters throw by default, so read only parameter sources need not implement them; set()
     * chains inherit this.
     */
    default void setParameter (String parameterName, Object value){ throw new UnsupportedOperationException("setParameter( String, Object )"); }

    default void setParameter (int parameterIndex, Object value){ throw new UnsupportedOperationException("setParameter( int, Object )"); }

    /**
     * Returns this so calls can be chained, e.g. p.set("a", 1).set("b", 2).
     */
    default IParameters set(String parameterName, Object value){ setParameter(parameterName, value); return this; }

    default IParameters set (int parameterIndex, Object value) { setParameter(parameterIndex, value); return this; }

    default void setParameterBean(Object bean){ throw new UnsupportedOperationException("setParameterBean( Object bean )"); }

    default Map<String, Object> getParametersMap( ){ throw new UnsupportedOperationException("getParametersMap( )"); }

    default void getParametersMap(Map<String, Object> valueMap, boolean onlyDefined){ throw new UnsupportedOperationException("getParametersMap.2( )"); }

    default List<Object> getParametersList( ) { throw new UnsupportedOperationException("getParametersList( )"); }

    default void getParametersList(List<Object> valueList) { throw new UnsupportedOperationException("getParametersList.2( )"); }
    /**
     * This method return true by default, for compatibility, I suggest to override this method
     * Если вернётся true, то это не значит, что такой параметр есть, он может быть неоппределен по разным причинам и вернет null.
     * @param parameterIndex
     * @return
     */
    default boolean hasParameter(int parameterIndex){ return true; }
    /**
     * This method return true by default, for compatibility, I suggest to override this method
     * Если вернётся true, то это не значит, что такой параметр есть, он может быть неоппределен по разным причинам и вернет null.
     * @param parameterName
     * @return
     */
    default boolean hasParameter(String parameterName){ return true; }

    /**
     * Unchecked cast to the caller's expected type; a wrong target type fails with
     * ClassCastException at the call site.
     */
    default <T extends IParameters> T to(  ){ return (T)this; }


}
