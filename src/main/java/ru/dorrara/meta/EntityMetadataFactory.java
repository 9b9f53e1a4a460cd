/*
 * Builds and caches entity metadata per class. Entries have weak values and expire after ten
 * minutes without access. A miss loads under a lock on the Class object, then stores the result.
 * Every failure, including a null class, becomes an EntityMetaDataException.
 */
package ru.dorrara.meta;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import jersey.repackaged.com.google.common.cache.Cache;
import jersey.repackaged.com.google.common.cache.CacheBuilder;

import ru.dorrara.meta.impl.EntityClassMetadata;
import ru.dorrara.utils.S;

public class EntityMetadataFactory {

    private static final Cache<Class, IEntityMetaData> metaDataCache;

    static {
        metaDataCache = CacheBuilder.newBuilder().weakValues()
                .expireAfterAccess(10, TimeUnit.MINUTES).build();
    }

    public static <P> IEntityMetaData<P> getEntityMetaData(Class<P> clazz) {
        try {
            Objects.requireNonNull(clazz, "clazz is null");
            IEntityMetaData<P> em = metaDataCache.getIfPresent(clazz);
            if (em == null) {
                // Locking on the class serializes loads for that entity only. Different classes
                // load in parallel.
                synchronized (clazz) {
                    em = EntityClassMetadata.loadClassMetaData(clazz);
                    metaDataCache.put(clazz, em);
                }
            }
            return em;
        } catch (Throwable th) {
            throw new EntityMetaDataException("[Inv-Common] - Error loading meta information from the " + S.nvl(clazz), th);
        }
    }
}
