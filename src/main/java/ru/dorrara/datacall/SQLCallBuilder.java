/*
 * Builds IDataCall objects for stored procedure calls from one of two sources:
 * NamedStoredProcedureQuery annotations on a run class, or an XML definition loaded from a URL or
 * URL text. A caller sets the builder through chained setters and then calls build, which uses the
 * run class when neither url nor text is set and the URL otherwise. Each source is parsed into a
 * map from statement name to CallStatement. That map lives in a static cache shared by all
 * builders, keyed by class name or URL string, and the builder's name then picks one statement
 * from it. The statement is wrapped in SQLDataCall, which delegates to a CallWork, or, for a URL
 * source with runByDbmsSql set, in an inline call that runs a DbmsSqlWork.
 */
package ru.dorrara.datacall;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.persistence.NamedStoredProcedureQueries;
import javax.persistence.NamedStoredProcedureQuery;
import javax.persistence.ParameterMode;
import javax.persistence.StoredProcedureParameter;

import jersey.repackaged.com.google.common.cache.Cache;
import jersey.repackaged.com.google.common.cache.CacheBuilder;

import ru.dorrara.datacall.impl.ParameterMetadataBuilder;
import ru.dorrara.datacall.impl.SQLExprXMLLoader;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.parser.statement.LangEnum;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;
import ru.dorrara.utils.lstn.IListenerManEvent;
import ru.dorrara.utils.lstn.ListenerManFactory;

public class SQLCallBuilder {
  /**
   * The cached map for a key holds every statement of that class or URL, so the first build for a
   * source parses all of them at once and later builds only look up a name.
   */
  private static final Cache<String, Map<String, CallStatement>> callCache = CacheBuilder.newBuilder().expireAfterAccess(30, TimeUnit.MINUTES).build() ; 

  private TaskContext tc; 
  private Class runClass;
  private URL url;
  private CharSequence text;
  private String name;
  /**
   * Passed to createCallWork on both paths that build an SQLDataCall.
   */
  private boolean closeAfterExecute = true;
  private IParameters callBackParameters; 
  
  private SQLCallBuilder(TaskContext tc) {
    this.tc = tc;
  }
  
  /**
   * Read only by buildByUrl; the run-class path ignores it.
   */
  private boolean runByDbmsSql = false;
  
  public static SQLCallBuilder NEW(TaskContext tc) {
    return new SQLCallBuilder(tc);
  }
  
  public SQLCallBuilder name(String name) {
    this.name = name;
    return this;
  }
  
  public SQLCallBuilder runByDbmsSql(boolean value) {
    this.runByDbmsSql = value;
    return this;
  }

  public SQLCallBuilder runClass(Class runClass) {
    this.runClass = runClass;
    return this;
  }

  public SQLCallBuilder url(URL url) {
    this.url = url;
    return this;
  }
  
  /**
   * Stores text rather than url; buildByUrl turns it into a URL only when url is unset, so a URL
   * given through the other overload takes precedence.
   */
  public SQLCallBuilder url(CharSequence text) {
    this.text = text;
    return this;
  }

  public SQLCallBuilder closeAfterExecute(boolean value) {
    this.closeAfterExecute = value;
    return this;
  }
  
  public SQLCallBuilder callBackParameters(IParameters value) {
    this.callBackParameters = value;
    return this;
  }
  
  public IDataCall build() throws CallException {
    // Setting either url or text selects the URL path.
    return url == null && text == null ? buildByRunClass() : buildByUrl();
  }

  
  private IDataCall buildByRunClass() throws CallException {
    try {
      if (runClass == null) throw new IllegalStateException("'runClass' is null"); 
      if (S.isNullOrEmpty(name)) throw new IllegalStateException("'name' is null"); 
      // The loader runs only on a cache miss. A name absent from the parsed map yields a null
      // statement, and the resulting exception is wrapped by the catch below.
      CallStatement st = callCache.get(runClass.getName(), () -> parseRunClass()).get(name);
      return new SQLDataCall(st.createCallWork(tc, callBackParameters, closeAfterExecute));
    }
    catch (Throwable th) {
      // Every failure, including the state checks above, is rethrown as CallException carrying the
      // class name.
      throw new CallException("[Inv-Common] - Error on create CallStatement by class: " + S.nvl(U.callIfNotNull(runClass, Class::getName)), th);
    }
  }

  
  /**
   * Reads both the single annotation and the container annotation. If both declare the same name,
   * the container's entry is put later and replaces the single one.
   */
  private Map<String, CallStatement> parseRunClass() throws CallException {
    Map<String, CallStatement> stMap = new HashMap<>(); 
    NamedStoredProcedureQuery nspq = (NamedStoredProcedureQuery)runClass.getAnnotation(NamedStoredProcedureQuery.class);
    if (nspq != null) {
      stMap.put(nspq.name(), parse(nspq));
    }

    
    NamedStoredProcedureQueries nspqs = (NamedStoredProcedureQueries)runClass.getAnnotation(NamedStoredProcedureQueries.class);
    if (nspqs != null) {
      for (NamedStoredProcedureQuery n : nspqs.value()) {
        stMap.put(n.name(), parse(n));
      }
    }
    return stMap;    
  }
  
  /**
   * Builds a JDBC escape string from the annotation. Unnamed parameters are numbered in
   * declaration order from 0 (from 1 after the return value of a function) and become "?"; named
   * ones become " :name". For example, two unnamed parameters on proc give "{call proc(?, ?)}".
   */
  private CallStatement parse(NamedStoredProcedureQuery nspq) throws CallException {
    CallBuilder cb = CallBuilder.NEW();
    StringBuilder sb = new StringBuilder();
    // With a result class, position 0 is reserved for the return value, so unnamed parameters
    // start at 1.
    int index = nspq.resultClasses().length == 0 ? 0 : 1;
    Class retClass = null;
    if (nspq.resultClasses().length == 0) {
      // For a function the opening is left out here and inserted below, once it is known whether
      // the return mark should be named or positional.
      sb.append("{call ");
    }
    else {
      retClass = nspq.resultClasses()[0];
    }
    sb.append(nspq.procedureName()).append("(");
    StoredProcedureParameter[] ps = nspq.parameters();    
    boolean first = true;
    boolean hasNamed = false;
    if (ps != null && ps.length > 0) {
      for (StoredProcedureParameter p : ps) {
        if (!first) sb.append(", ");
        if (S.isNullOrEmpty(p.name())) {
          cb.parameter(p.mode(), index++, Jt2St.get(p.type()), null, p.type(), null, true);
          sb.append("?"); 
        }
        else {
          cb.parameter(p.mode(), p.name(), Jt2St.get(p.type()), null, p.type(), null, true);
          // The named mark keeps a leading space, so named proc p gives "{call proc( :p)}".
          sb.append(" :").append(p.name());  
          hasNamed = true;
        }
        first = false;
      }
    }
    sb.append(")}");

    
    if (retClass != null) {
      ParameterMetadataBuilder pmb = new ParameterMetadataBuilder();
      // index still at 1 means no unnamed parameter was seen. With named ones present, the return
      // value is named too, so marks are not mixed: function f with named p gives "{:return#=call
      // f( :p)}", while f with one unnamed parameter gives "{?=call f(?)}".
      if (index <= 1 && hasNamed) {
        pmb.name("return#");
        sb.insert(0, "{:return#=call ");
      }
      else {
        pmb.position(0);
        sb.insert(0, "{?=call ");  
      }
      // The return parameter is added after the others and flagged as the return value, with its
      // SQL type taken from Jt2St.get of the result class.
      cb.parameter(pmb.mode(ParameterMode.OUT).javaType(retClass).sqlType(Jt2St.get(retClass)).isReturnValue(true).build());  
    }
    return cb.sql(sb.toString()).lang(LangEnum.JDBC).removeAdditionalInfo(true).build();
  }
  
  
  
  private IDataCall buildByUrl() throws CallException {
    try {
      // The parsed URL is stored in the field, so a later build on the same builder reuses it. A
      // malformed text ends up as CallException from the catch below.
      if (url == null && text != null) url = new URL(text.toString());
      if (url == null) throw new IllegalStateException("'url' is null"); 
      if (S.isNullOrEmpty(name)) throw new IllegalStateException("'name' is null"); 
      // a path starting with the no_cache marker is parsed each time instead of being taken from the cache
      CallStatement st = 
        !S.isNullOrEmpty(url.getPath()) && url.getPath().startsWith("plsql: no_cache :") ? parseUrl().get(name) : callCache.get(url.toString(), () -> parseUrl()).get(name);
      if (!runByDbmsSql)
        return new SQLDataCall(st.createCallWork(tc, callBackParameters, closeAfterExecute));
      else {
        // Only getName and execute act here; every other member is empty or returns null, and
        // close does nothing.
        return new IDataCall() {
          
          // Created along with the call object from the selected statement and callBackParameters;
          // closeAfterExecute is not used on this path.
          final DbmsSqlWork dsw = new DbmsSqlWork(tc, st, callBackParameters);
          
          private final IListenerManEvent<IDataCallListener, DataCallEvent> dataCallListeners = ListenerManFactory.createListenerManEvent(IDataCallListener::dataCallChanged);
          @Override public String getName() throws CallException { return name; }
          @Override  public void setName(String name) throws CallException {}
          @Override  public void setProperty(String propertyName, Object value) throws CallException {}
          @Override  public Object getProperty(String propertyName) throws CallException {return null;}          
          // Fires a start event, runs the work, then fires an end event; if dsw.execute throws,
          // the end event is not fired.
          @Override  public IDataCall execute() throws CallException {
                        dataCallListeners.fire(new DataCallEvent(this, DataCallEvent.Type.EXECUTE, true));
                        dsw.execute(); 
                        dataCallListeners.fire(new DataCallEvent(this, DataCallEvent.Type.EXECUTE, false));

                        return this;}
                      
          @Override public <V> void setValueCallback(Object id, Supplier<V> supplier) throws CallException {}
          @Override public <V> void setValueListener(Object id, BiConsumer<Object, V> consumer) throws CallException {}                
          @Override public void setValueListener(BiConsumer<Object, Object> consumer) throws CallException {}                
          @Override  public void addDataCallListener(IDataCallListener listener) throws CallException {}                
          @Override  public void removeDataCallListener(IDataCallListener listener) throws CallException {}                
          @Override  public ParameterMetadata getParameterMetadata(Object id) throws CallException {return null;}                
          
          @Override  public void close() {}                
          @Override public Object getParameter(String parameterName) {return null;}
          @Override public Object getParameter(int parameterIndex) {return null;}
        };
      }
    }
    catch (Throwable th) {
      throw new CallException("[Inv-Common] - Error on create CallStatement by Url: " + (url == null ? "<null>" : url.toString()), th);
    } 
  }

  /**
   * Loads and parses every statement defined at the URL into one map keyed by name.
   */
  private Map<String, CallStatement> parseUrl() throws CallException {
    return new SQLExprXMLLoader(url).parse();
  }
  
  
  
  
  
  /**
   * Adapts one CallWork to IDataCall. name and properties are kept only in this object and are not
   * passed to the work.
   */
  private static class SQLDataCall implements IDataCall {

    private CallWork work;
    private final  IListenerManEvent<IDataCallListener, DataCallEvent> dataCallListeners = ListenerManFactory.createListenerManEvent(IDataCallListener::dataCallChanged);
    private String name;
    /**
     * Created lazily on the first setProperty, so getProperty returns null until then.
     */
    private Map<String, Object> properties;

    private SQLDataCall(CallWork work) {
      this.work = Objects.requireNonNull(work, "'work' is null");
    }

    @Override  public String getName() { return name; }  
   
    @Override  public void setName(String name) { this.name = name; }    
    
    @Override  public Object getProperty(String propertyName) { return properties == null ? null : properties.get(propertyName); }
   
    @Override  public void setProperty(String propertyName, Object value) { 
      if (properties == null) properties = new HashMap<>(); 
      properties.put(propertyName, value); 
    }
    
    @Override  public IDataCall execute() throws CallException 
                     {
                        // Start and end events bracket work.execute; an exception from the work
                        // skips the end event and propagates as is.
                        dataCallListeners.fire(new DataCallEvent(this, DataCallEvent.Type.EXECUTE, true));
                        work.execute(); 
                        dataCallListeners.fire(new DataCallEvent(this, DataCallEvent.Type.EXECUTE, false));

                        return this;
                     }
    
    
    
    @Override
    public <V> void setValueCallback(Object id, Supplier<V> supplier) throws CallException {
      try {
        if (id == null) throw new IllegalArgumentException("'id' param is null");
        // A Number id addresses a parameter by position, truncated by intValue so 2.7 becomes 2;
        // any other id is used by its toString as a name.
        if (id instanceof Number) {
          work.set(((Number)id).intValue(), supplier);
        }
        else {
          work.set(id.toString(), supplier);
        }
      }
      catch (Throwable th) {
          throw new CallException("[Inv-Common] - Error on 'setValueCallback' to dataCall", th);
      } 
      
    }
    
    /**
     * Registers a listener for one output parameter, chosen by position or name by the same rule
     * as setValueCallback.
     */
    @Override public <V> void setValueListener(Object id, BiConsumer<Object, V> listener) throws CallException {
      try {
        if (id == null) throw new IllegalArgumentException("'id' param is null");
        if (id instanceof Number) {        
          work.outCallback(((Number)id).intValue(), listener);
        }
        else {
          work.outCallback(id.toString(), listener);
        }
      }
      catch (Throwable th) {
          throw new CallException("[Inv-Common] - Error on 'setValueListener' to dataCall", th);
      } 
    }    
    
    @Override public void setValueListener(BiConsumer<Object,Object>listener) throws CallException {
      try {
        // Registers one listener with the work with no parameter id.
        work.outCallback(listener);
      }
      catch (Throwable th) {
          throw new CallException("[Inv-Common] - Error on 'setValueListener' to dataCall", th);
      } 
    }    
    
    
    @Override public void addDataCallListener(IDataCallListener listener) { dataCallListeners.addListener(listener); }
    
    @Override public void removeDataCallListener(IDataCallListener listener) { dataCallListeners.removeListener(listener); } 
    
    @Override
    public ParameterMetadata getParameterMetadata(Object id) throws CallException {
      // A null id returns null instead of throwing, unlike the setters above.
      if (id == null) return null;
      if (id instanceof Number) {
        return work.getParameterMetadata(((Number)id).intValue());
      }
      else {
        return work.getParameterMetadata(id.toString());
      }
    }
    
  
    
    @Override public <T> T getReturnValue() {
      return work.getReturnValue();
    }    
    
    
    
    @Override
    public Object getParameter(String parameterName) {
      try {
        return work.get(parameterName);
      }
      catch (Throwable th) {
        // These accessors report failures as unchecked RuntimeException with the parameter name or
        // index in the message, unlike the CallException used by the callback setters.
        throw new RuntimeException("[Inv-Common] - Error on get '" + parameterName + "' parameter value", th);
      } 
    }
    
    
    @Override
    public Object getParameter(int parameterIndex) {
      try {
        return work.get(parameterIndex);
      }
      catch (Throwable th) {
        throw new RuntimeException("[Inv-Common] - Error on get '" + parameterIndex + "' parameter value", th);
      } 
      
    }
    
    @Override
    public void setParameter(String parameterName, Object value) {
      try {
        work.set(parameterName, value);
      }
      catch (Throwable th) {
        throw new RuntimeException("[Inv-Common] - Error on set '" + parameterName + "' parameter value", th);
      }
      
    }
    
    
    @Override
    public void setParameter(int parameterIndex, Object value) {
      try {
        work.set(parameterIndex, value);
      }
      catch (Throwable th) {
        throw new RuntimeException("[Inv-Common] - Error on set '" + parameterIndex + "' parameter value", th);
      } 
      
    }
    
    
    
    
    @Override
    public boolean hasParameter(int parameterIndex) {
      // Existence is tested through the metadata lookup; a parameter with no metadata counts as
      // absent.
      return work.getParameterMetadata(parameterIndex) != null;
    }

    @Override
    public boolean hasParameter(String parameterName) {
      return work.getParameterMetadata(parameterName) != null;
    }
    
    
    
    @Override   public void close() { 
      // The CLOSE events fire only while work is set, so a second close fires nothing and does not
      // close the work twice.
      if (work != null) {
        dataCallListeners.fire(new DataCallEvent(this, DataCallEvent.Type.CLOSE, true));
        
        work.close(); 
        // Clearing the field is what marks this call as closed for the check above.
        work = null; 
        dataCallListeners.fire(new DataCallEvent(this, DataCallEvent.Type.CLOSE, false));        
        }
    }
  }
  

}
