/*
 * Encrypts and decrypts byte arrays by handing content and key bytes to calls on the object
 * returned by Coded.a(), with the key built from static state that this class shares across calls.
 * encrypt and decrypt each fill a 24-byte buffer from seed bytes and the lazily sized ivBytes,
 * encode that buffer into sessionKey and pass it to calculateAesKey. calculateAesKey decodes and
 * re-encodes the value, lets wrapKeyWithChecksum add checksum characters around it and caches the
 * result in cachedAesKey. Because that cache is static and is checked first, the key from the
 * first successful derivation is reused by every later call of either method. Failures are logged
 * through ErrorReporter and come back as an empty array rather than an exception. selfTest and
 * debugEncodingCheck only run a sample through a cipher and log the output, and a large text table
 * constant sits alongside.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.galravan.codedlib.Coded;
import com.talvetra.wwutil.StringUtils;

/**
 * Holds only static members, so callers use it without creating an instance. Every call of encrypt
 * and decrypt reads and writes the same ivBytes, sessionKey and cachedAesKey fields.
 */
public class CryptoHelper {

    /**
     * Newline-separated text table. Its first block pairs an old group:artifact coordinate with a
     * new group:artifact:version coordinate, separated by a tab. A heading line, a prose line, a
     * blank line and a column header follow, and after them come tab-separated pairs of old and
     * new fully qualified class names. Not every line is a pair, so anything that splits this text
     * on tabs has to skip the heading, prose, blank and header lines. Every entry, including the
     * last, ends with a newline.
     */
    private static final String MIGRATION_MAPPINGS = "android.arch.core:common\tandroidx.arch.core:core-common:2.0.0-rc01\n" +
            "android.arch.core:core\tandroidx.arch.core:core:2.0.0-rc01\n" +
            "android.arch.core:core-testing\tandroidx.arch.core:core-testing:2.0.0-rc01\n" +
            "android.arch.core:runtime\tandroidx.arch.core:core-runtime:2.0.0-rc01\n" +
            "android.arch.lifecycle:common\tandroidx.lifecycle:lifecycle-common:2.0.0-rc01\n" +
            "android.arch.lifecycle:common-java8\tandroidx.lifecycle:lifecycle-common-java8:2.0.0-rc01\n" +
            "android.arch.lifecycle:compiler\tandroidx.lifecycle:lifecycle-compiler:2.0.0-rc01\n" +
            "android.arch.lifecycle:extensions\tandroidx.lifecycle:lifecycle-extensions:2.0.0-rc01\n" +
            "android.arch.lifecycle:livedata\tandroidx.lifecycle:lifecycle-livedata:2.0.0-rc01\n" +
            "android.arch.lifecycle:livedata-core\tandroidx.lifecycle:lifecycle-livedata-core:2.0.0-rc01\n" +
            "android.arch.lifecycle:reactivestreams\tandroidx.lifecycle:lifecycle-reactivestreams:2.0.0-rc01\n" +
            "android.arch.lifecycle:runtime\tandroidx.lifecycle:lifecycle-runtime:2.0.0-rc01\n" +
            "android.arch.lifecycle:viewmodel\tandroidx.lifecycle:lifecycle-viewmodel:2.0.0-rc01\n" +
            "android.arch.paging:common\tandroidx.paging:paging-common:2.0.0-rc01\n" +
            "android.arch.paging:runtime\tandroidx.paging:paging-runtime:2.0.0-rc01\n" +
            "android.arch.paging:rxjava2\tandroidx.paging:paging-rxjava2:2.0.0-rc01\n" +
            "android.arch.persistence.room:common\tandroidx.room:room-common:2.0.0-rc01\n" +
            "android.arch.persistence.room:compiler\tandroidx.room:room-compiler:2.0.0-rc01\n" +
            "android.arch.persistence.room:guava\tandroidx.room:room-guava:2.0.0-rc01\n" +
            "android.arch.persistence.room:migration\tandroidx.room:room-migration:2.0.0-rc01\n" +
            "android.arch.persistence.room:runtime\tandroidx.room:room-runtime:2.0.0-rc01\n" +
            "android.arch.persistence.room:rxjava2\tandroidx.room:room-rxjava2:2.0.0-rc01\n" +
            "android.arch.persistence.room:testing\tandroidx.room:room-testing:2.0.0-rc01\n" +
            "android.arch.persistence:db\tandroidx.sqlite:sqlite:2.0.0-rc01\n" +
            "android.arch.persistence:db-framework\tandroidx.sqlite:sqlite-framework:2.0.0-rc01\n" +
            "com.android.support.constraint:constraint-layout\tandroidx.constraintlayout:constraintlayout:1.1.2\n" +
            "com.android.support.constraint:constraint-layout-solver\tandroidx.constraintlayout:constraintlayout-solver:1.1.2\n" +
            "com.android.support.test.espresso.idling:idling-concurrent\tandroidx.test.espresso.idling:idling-concurrent:3.1.0\n" +
            "com.android.support.test.espresso.idling:idling-net\tandroidx.test.espresso.idling:idling-net:3.1.0\n" +
            "com.android.support.test.espresso:espresso-accessibility\tandroidx.test.espresso:espresso-accessibility:3.1.0\n" +
            "com.android.support.test.espresso:espresso-contrib\tandroidx.test.espresso:espresso-contrib:3.1.0\n" +
            "com.android.support.test.espresso:espresso-core\tandroidx.test.espresso:espresso-core:3.1.0\n" +
            "com.android.support.test.espresso:espresso-idling-resource\tandroidx.test.espresso:espresso-idling-resource:3.1.0\n" +
            "com.android.support.test.espresso:espresso-intents\tandroidx.test.espresso:espresso-intents:3.1.0\n" +
            "com.android.support.test.espresso:espresso-remote\tandroidx.test.espresso:espresso-remote:3.1.0\n" +
            "com.android.support.test.espresso:espresso-web\tandroidx.test.espresso:espresso-web:3.1.0\n" +
            "com.android.support.test.janktesthelper:janktesthelper\tandroidx.test.jank:janktesthelper:1.0.1\n" +
            "com.android.support.test.services:test-services\tandroidx.test:test-services:1.1.0\n" +
            "com.android.support.test.uiautomator:uiautomator\tandroidx.test.uiautomator:uiautomator:2.2.0\n" +
            "com.android.support.test:monitor\tandroidx.test:monitor:1.1.0\n" +
            "com.android.support.test:orchestrator\tandroidx.test:orchestrator:1.1.0\n" +
            "com.android.support.test:rules\tandroidx.test:rules:1.1.0\n" +
            "com.android.support.test:runner\tandroidx.test:runner:1.1.0\n" +
            "com.android.support:animated-vector-drawable\tandroidx.vectordrawable:vectordrawable-animated:1.0.0\n" +
            "com.android.support:appcompat-v7\tandroidx.appcompat:appcompat:1.0.0\n" +
            "com.android.support:asynclayoutinflater\tandroidx.asynclayoutinflater:asynclayoutinflater:1.0.0\n" +
            "com.android.support:car\tandroidx.car:car:1.0.0-alpha5\n" +
            "com.android.support:cardview-v7\tandroidx.cardview:cardview:1.0.0\n" +
            "com.android.support:collections\tandroidx.collection:collection:1.0.0\n" +
            "com.android.support:coordinatorlayout\tandroidx.coordinatorlayout:coordinatorlayout:1.0.0\n" +
            "com.android.support:cursoradapter\tandroidx.cursoradapter:cursoradapter:1.0.0\n" +
            "com.android.support:customtabs\tandroidx.browser:browser:1.0.0\n" +
            "com.android.support:customview\tandroidx.customview:customview:1.0.0\n" +
            "com.android.support:design\tcom.google.android.material:material:1.0.0-rc01\n" +
            "com.android.support:documentfile\tandroidx.documentfile:documentfile:1.0.0\n" +
            "com.android.support:drawerlayout\tandroidx.drawerlayout:drawerlayout:1.0.0\n" +
            "com.android.support:exifinterface\tandroidx.exifinterface:exifinterface:1.0.0\n" +
            "com.android.support:gridlayout-v7\tandroidx.gridlayout:gridlayout:1.0.0\n" +
            "com.android.support:heifwriter\tandroidx.heifwriter:heifwriter:1.0.0\n" +
            "com.android.support:interpolator\tandroidx.interpolator:interpolator:1.0.0\n" +
            "com.android.support:leanback-v17\tandroidx.leanback:leanback:1.0.0\n" +
            "com.android.support:loader\tandroidx.loader:loader:1.0.0\n" +
            "com.android.support:localbroadcastmanager\tandroidx.localbroadcastmanager:localbroadcastmanager:1.0.0\n" +
            "com.android.support:media2\tandroidx.media2:media2:1.0.0-alpha03\n" +
            "com.android.support:media2-exoplayer\tandroidx.media2:media2-exoplayer:1.0.0-alpha01\n" +
            "com.android.support:mediarouter-v7\tandroidx.mediarouter:mediarouter:1.0.0\n" +
            "com.android.support:multidex\tandroidx.multidex:multidex:2.0.0\n" +
            "com.android.support:multidex-instrumentation\tandroidx.multidex:multidex-instrumentation:2.0.0\n" +
            "com.android.support:palette-v7\tandroidx.palette:palette:1.0.0\n" +
            "com.android.support:percent\tandroidx.percentlayout:percentlayout:1.0.0\n" +
            "com.android.support:preference-leanback-v17\tandroidx.leanback:leanback-preference:1.0.0\n" +
            "com.android.support:preference-v14\tandroidx.legacy:legacy-preference-v14:1.0.0\n" +
            "com.android.support:preference-v7\tandroidx.preference:preference:1.0.0\n" +
            "com.android.support:print\tandroidx.print:print:1.0.0\n" +
            "com.android.support:recommendation\tandroidx.recommendation:recommendation:1.0.0\n" +
            "com.android.support:recyclerview-selection\tandroidx.recyclerview:recyclerview-selection:1.0.0\n" +
            "com.android.support:recyclerview-v7\tandroidx.recyclerview:recyclerview:1.0.0\n" +
            "com.android.support:slices-builders\tandroidx.slice:slice-builders:1.0.0\n" +
            "com.android.support:slices-core\tandroidx.slice:slice-core:1.0.0\n" +
            "com.android.support:slices-view\tandroidx.slice:slice-view:1.0.0\n" +
            "com.android.support:slidingpanelayout\tandroidx.slidingpanelayout:slidingpanelayout:1.0.0\n" +
            "com.android.support:support-annotations\tandroidx.annotation:annotation:1.0.0\n" +
            "com.android.support:support-compat\tandroidx.core:core:1.0.0\n" +
            "com.android.support:support-content\tandroidx.contentpager:contentpager:1.0.0\n" +
            "com.android.support:support-core-ui\tandroidx.legacy:legacy-support-core-ui:1.0.0\n" +
            "com.android.support:support-core-utils\tandroidx.legacy:legacy-support-core-utils:1.0.0\n" +
            "com.android.support:support-dynamic-animation\tandroidx.dynamicanimation:dynamicanimation:1.0.0\n" +
            "com.android.support:support-emoji\tandroidx.emoji:emoji:1.0.0\n" +
            "com.android.support:support-emoji-appcompat\tandroidx.emoji:emoji-appcompat:1.0.0\n" +
            "com.android.support:support-emoji-bundled\tandroidx.emoji:emoji-bundled:1.0.0\n" +
            "com.android.support:support-fragment\tandroidx.fragment:fragment:1.0.0\n" +
            "com.android.support:support-media-compat\tandroidx.media:media:1.0.0\n" +
            "com.android.support:support-tv-provider\tandroidx.tvprovider:tvprovider:1.0.0\n" +
            "com.android.support:support-v13\tandroidx.legacy:legacy-support-v13:1.0.0\n" +
            "com.android.support:support-v4\tandroidx.legacy:legacy-support-v4:1.0.0\n" +
            "com.android.support:support-vector-drawable\tandroidx.vectordrawable:vectordrawable:1.0.0\n" +
            "com.android.support:swiperefreshlayout\tandroidx.swiperefreshlayout:swiperefreshlayout:1.0.0\n" +
            "com.android.support:textclassifier\tandroidx.textclassifier:textclassifier:1.0.0\n" +
            "com.android.support:transition\tandroidx.transition:transition:1.0.0\n" +
            "com.android.support:versionedparcelable\tandroidx.versionedparcelable:versionedparcelable:1.0.0\n" +
            "com.android.support:viewpager\tandroidx.viewpager:viewpager:1.0.0\n" +
            "com.android.support:wear\tandroidx.wear:wear:1.0.0\n" +
            "com.android.support:webkit\tandroidx.webkit:webkit:1.0.0\n" +
            "Class mappings\n" +
            "The following table lists the current mappings from the old namespace to the new androidx packages. You can also download these mappings in CSV format.\n" +
            "\n" +
            "Support Library class\tAndroidX class\n" +
            "android.arch.core.executor.AppToolkitTaskExecutor\tandroidx.arch.core.executor.AppToolkitTaskExecutor\n" +
            "android.arch.core.executor.ArchTaskExecutor\tandroidx.arch.core.executor.ArchTaskExecutor\n" +
            "android.arch.core.executor.DefaultTaskExecutor\tandroidx.arch.core.executor.DefaultTaskExecutor\n" +
            "android.arch.core.executor.JunitTaskExecutorRule\tandroidx.arch.core.executor.JunitTaskExecutorRule\n" +
            "android.arch.core.executor.TaskExecutor\tandroidx.arch.core.executor.TaskExecutor\n" +
            "android.arch.core.executor.TaskExecutorWithFakeMainThread\tandroidx.arch.core.executor.TaskExecutorWithFakeMainThread\n" +
            "android.arch.core.executor.testing.CountingTaskExecutorRule\tandroidx.arch.core.executor.testing.CountingTaskExecutorRule\n" +
            "android.arch.core.executor.testing.InstantTaskExecutorRule\tandroidx.arch.core.executor.testing.InstantTaskExecutorRule\n" +
            "android.arch.core.internal.FastSafeIterableMap\tandroidx.arch.core.internal.FastSafeIterableMap\n" +
            "android.arch.core.internal.SafeIterableMap\tandroidx.arch.core.internal.SafeIterableMap\n" +
            "android.arch.core.util.Function\tandroidx.arch.core.util.Function\n" +
            "android.arch.lifecycle.AndroidViewModel\tandroidx.lifecycle.AndroidViewModel\n" +
            "android.arch.lifecycle.ClassesInfoCache\tandroidx.lifecycle.ClassesInfoCache\n" +
            "android.arch.lifecycle.CompositeGeneratedAdaptersObserver\tandroidx.lifecycle.CompositeGeneratedAdaptersObserver\n" +
            "android.arch.lifecycle.ComputableLiveData\tandroidx.lifecycle.ComputableLiveData\n" +
            "android.arch.lifecycle.DefaultLifecycleObserver\tandroidx.lifecycle.DefaultLifecycleObserver\n" +
            "android.arch.lifecycle.Elements_extKt\tandroidx.lifecycle.Elements_extKt\n" +
            "android.arch.lifecycle.EmptyActivityLifecycleCallbacks\tandroidx.lifecycle.EmptyActivityLifecycleCallbacks\n" +
            "android.arch.lifecycle.ErrorMessages\tandroidx.lifecycle.ErrorMessages\n" +
            "android.arch.lifecycle.FullLifecycleObserver\tandroidx.lifecycle.FullLifecycleObserver\n" +
            "android.arch.lifecycle.FullLifecycleObserverAdapter\tandroidx.lifecycle.FullLifecycleObserverAdapter\n" +
            "android.arch.lifecycle.GeneratedAdapter\tandroidx.lifecycle.GeneratedAdapter\n" +
            "android.arch.lifecycle.GenericLifecycleObserver\tandroidx.lifecycle.GenericLifecycleObserver\n" +
            "android.arch.lifecycle.HolderFragment\tandroidx.lifecycle.HolderFragment\n" +
            "android.arch.lifecycle.Input_collectorKt\tandroidx.lifecycle.Input_collectorKt\n" +
            "android.arch.lifecycle.Lifecycle\tandroidx.lifecycle.Lifecycle\n" +
            "android.arch.lifecycle.LifecycleDispatcher\tandroidx.lifecycle.LifecycleDispatcher\n" +
            "android.arch.lifecycle.LifecycleObserver\tandroidx.lifecycle.LifecycleObserver\n" +
            "android.arch.lifecycle.LifecycleOwner\tandroidx.lifecycle.LifecycleOwner\n" +
            "android.arch.lifecycle.LifecycleProcessor\tandroidx.lifecycle.LifecycleProcessor\n" +
            "android.arch.lifecycle.LifecycleRegistry\tandroidx.lifecycle.LifecycleRegistry\n" +
            "android.arch.lifecycle.LifecycleRegistryOwner\tandroidx.lifecycle.LifecycleRegistryOwner\n" +
            "android.arch.lifecycle.LifecycleService\tandroidx.lifecycle.LifecycleService\n" +
            "android.arch.lifecycle.Lifecycling\tandroidx.lifecycle.Lifecycling\n" +
            "android.arch.lifecycle.LiveData\tandroidx.lifecycle.LiveData\n" +
            "android.arch.lifecycle.LiveDataReactiveStreams\tandroidx.lifecycle.LiveDataReactiveStreams\n" +
            "android.arch.lifecycle.MediatorLiveData\tandroidx.lifecycle.MediatorLiveData\n" +
            "android.arch.lifecycle.MethodCallsLogger\tandroidx.lifecycle.MethodCallsLogger\n" +
            "android.arch.lifecycle.model.AdapterClass\tandroidx.lifecycle.model.AdapterClass\n" +
            "android.arch.lifecycle.model.AdapterClassKt\tandroidx.lifecycle.model.AdapterClassKt\n" +
            "android.arch.lifecycle.model.EventMethod\tandroidx.lifecycle.model.EventMethod\n" +
            "android.arch.lifecycle.model.EventMethodCall\tandroidx.lifecycle.model.EventMethodCall\n" +
            "android.arch.lifecycle.model.InputModel\tandroidx.lifecycle.model.InputModel\n" +
            "android.arch.lifecycle.model.LifecycleObserverInfo\tandroidx.lifecycle.model.LifecycleObserverInfo\n" +
            "android.arch.lifecycle.MutableLiveData\tandroidx.lifecycle.MutableLiveData\n" +
            "android.arch.lifecycle.Observer\tandroidx.lifecycle.Observer\n" +
            "android.arch.lifecycle.ObserversCollector\tandroidx.lifecycle.ObserversCollector\n" +
            "android.arch.lifecycle.OnLifecycleEvent\tandroidx.lifecycle.OnLifecycleEvent\n" +
            "android.arch.lifecycle.ProcessLifecycleOwner\tandroidx.lifecycle.ProcessLifecycleOwner\n" +
            "android.arch.lifecycle.ProcessLifecycleOwnerInitializer\tandroidx.lifecycle.ProcessLifecycleOwnerInitializer\n" +
            "android.arch.lifecycle.ReflectiveGenericLifecycleObserver\tandroidx.lifecycle.ReflectiveGenericLifecycleObserver\n" +
            "android.arch.lifecycle.ReportFragment\tandroidx.lifecycle.ReportFragment\n" +
            "android.arch.lifecycle.ServiceLifecycleDispatcher\tandroidx.lifecycle.ServiceLifecycleDispatcher\n" +
            "android.arch.lifecycle.SingleGeneratedAdapterObserver\tandroidx.lifecycle.SingleGeneratedAdapterObserver\n" +
            "android.arch.lifecycle.TransformationKt\tandroidx.lifecycle.TransformationKt\n" +
            "android.arch.lifecycle.Transformations\tandroidx.lifecycle.Transformations\n" +
            "android.arch.lifecycle.Validator\tandroidx.lifecycle.Validator\n" +
            "android.arch.lifecycle.ViewModel\tandroidx.lifecycle.ViewModel\n" +
            "android.arch.lifecycle.ViewModelProvider\tandroidx.lifecycle.ViewModelProvider\n" +
            "android.arch.lifecycle.ViewModelProviders\tandroidx.lifecycle.ViewModelProviders\n" +
            "android.arch.lifecycle.ViewModelStore\tandroidx.lifecycle.ViewModelStore\n" +
            "android.arch.lifecycle.ViewModelStoreOwner\tandroidx.lifecycle.ViewModelStoreOwner\n" +
            "android.arch.lifecycle.ViewModelStores\tandroidx.lifecycle.ViewModelStores\n" +
            "android.arch.lifecycle.WriterKt\tandroidx.lifecycle.WriterKt\n" +
            "android.arch.paging.AsyncPagedListDiffer\tandroidx.paging.AsyncPagedListDiffer\n" +
            "android.arch.paging.ContiguousDataSource\tandroidx.paging.ContiguousDataSource\n" +
            "android.arch.paging.ContiguousPagedList\tandroidx.paging.ContiguousPagedList\n" +
            "android.arch.paging.DataSource\tandroidx.paging.DataSource\n" +
            "android.arch.paging.ItemKeyedDataSource\tandroidx.paging.ItemKeyedDataSource\n" +
            "android.arch.paging.ListDataSource\tandroidx.paging.ListDataSource\n" +
            "android.arch.paging.LivePagedListBuilder\tandroidx.paging.LivePagedListBuilder\n" +
            "android.arch.paging.LivePagedListProvider\tandroidx.paging.LivePagedListProvider\n" +
            "android.arch.paging.PagedList\tandroidx.paging.PagedList\n" +
            "android.arch.paging.PagedListAdapter\tandroidx.paging.PagedListAdapter\n" +
            "android.arch.paging.PagedStorage\tandroidx.paging.PagedStorage\n" +
            "android.arch.paging.PagedStorageDiffHelper\tandroidx.paging.PagedStorageDiffHelper\n" +
            "android.arch.paging.PageKeyedDataSource\tandroidx.paging.PageKeyedDataSource\n" +
            "android.arch.paging.PageResult\tandroidx.paging.PageResult\n" +
            "android.arch.paging.PositionalDataSource\tandroidx.paging.PositionalDataSource\n" +
            "android.arch.paging.RxPagedListBuilder\tandroidx.paging.RxPagedListBuilder\n" +
            "android.arch.paging.SnapshotPagedList\tandroidx.paging.SnapshotPagedList\n" +
            "android.arch.paging.TiledDataSource\tandroidx.paging.TiledDataSource\n" +
            "android.arch.paging.TiledPagedList\tandroidx.paging.TiledPagedList\n" +
            "android.arch.paging.WrapperItemKeyedDataSource\tandroidx.paging.WrapperItemKeyedDataSource\n" +
            "android.arch.paging.WrapperPageKeyedDataSource\tandroidx.paging.WrapperPageKeyedDataSource\n" +
            "android.arch.paging.WrapperPositionalDataSource\tandroidx.paging.WrapperPositionalDataSource\n" +
            "android.arch.persistence.db.framework.FrameworkSQLiteDatabase\tandroidx.sqlite.db.framework.FrameworkSQLiteDatabase\n" +
            "android.arch.persistence.db.framework.FrameworkSQLiteOpenHelper\tandroidx.sqlite.db.framework.FrameworkSQLiteOpenHelper\n" +
            "android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory\tandroidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory\n" +
            "android.arch.persistence.db.framework.FrameworkSQLiteProgram\tandroidx.sqlite.db.framework.FrameworkSQLiteProgram\n" +
            "android.arch.persistence.db.framework.FrameworkSQLiteStatement\tandroidx.sqlite.db.framework.FrameworkSQLiteStatement\n" +
            "android.arch.persistence.db.SimpleSQLiteQuery\tandroidx.sqlite.db.SimpleSQLiteQuery\n" +
            "android.arch.persistence.db.SupportSQLiteDatabase\tandroidx.sqlite.db.SupportSQLiteDatabase\n" +
            "android.arch.persistence.db.SupportSQLiteOpenHelper\tandroidx.sqlite.db.SupportSQLiteOpenHelper\n" +
            "android.arch.persistence.db.SupportSQLiteProgram\tandroidx.sqlite.db.SupportSQLiteProgram\n" +
            "android.arch.persistence.db.SupportSQLiteQuery\tandroidx.sqlite.db.SupportSQLiteQuery\n" +
            "android.arch.persistence.db.SupportSQLiteQueryBuilder\tandroidx.sqlite.db.SupportSQLiteQueryBuilder\n" +
            "android.arch.persistence.db.SupportSQLiteStatement\tandroidx.sqlite.db.SupportSQLiteStatement\n" +
            "android.arch.persistence.room.ColumnInfo\tandroidx.room.ColumnInfo\n" +
            "android.arch.persistence.room.Dao\tandroidx.room.Dao\n" +
            "android.arch.persistence.room.Database\tandroidx.room.Database\n" +
            "android.arch.persistence.room.DatabaseConfiguration\tandroidx.room.DatabaseConfiguration\n" +
            "android.arch.persistence.room.Delete\tandroidx.room.Delete\n" +
            "android.arch.persistence.room.Embedded\tandroidx.room.Embedded\n" +
            "android.arch.persistence.room.EmptyResultSetException\tandroidx.room.EmptyResultSetException\n" +
            "android.arch.persistence.room.Entity\tandroidx.room.Entity\n" +
            "android.arch.persistence.room.EntityDeletionOrUpdateAdapter\tandroidx.room.EntityDeletionOrUpdateAdapter\n" +
            "android.arch.persistence.room.EntityInsertionAdapter\tandroidx.room.EntityInsertionAdapter\n" +
            "android.arch.persistence.room.ext.AndroidTypeNames\tandroidx.room.ext.AndroidTypeNames\n" +
            "android.arch.persistence.room.ext.ArchTypeNames\tandroidx.room.ext.ArchTypeNames\n" +
            "android.arch.persistence.room.ext.CommonTypeNames\tandroidx.room.ext.CommonTypeNames\n" +
            "android.arch.persistence.room.ext.Element_extKt\tandroidx.room.ext.Element_extKt\n" +
            "android.arch.persistence.room.ext.GuavaBaseTypeNames\tandroidx.room.ext.GuavaBaseTypeNames\n" +
            "android.arch.persistence.room.ext.GuavaUtilConcurrentTypeNames\tandroidx.room.ext.GuavaUtilConcurrentTypeNames\n" +
            "android.arch.persistence.room.ext.Javapoet_extKt\tandroidx.room.ext.Javapoet_extKt\n" +
            "android.arch.persistence.room.ext.KotlinMetadataProcessor\tandroidx.room.ext.KotlinMetadataProcessor\n" +
            "android.arch.persistence.room.ext.LifecyclesTypeNames\tandroidx.room.ext.LifecyclesTypeNames\n" +
            "android.arch.persistence.room.ext.PagingTypeNames\tandroidx.room.ext.PagingTypeNames\n" +
            "android.arch.persistence.room.ext.ReactiveStreamsTypeNames\tandroidx.room.ext.ReactiveStreamsTypeNames\n" +
            "android.arch.persistence.room.ext.RoomGuavaTypeNames\tandroidx.room.ext.RoomGuavaTypeNames\n" +
            "android.arch.persistence.room.ext.RoomRxJava2TypeNames\tandroidx.room.ext.RoomRxJava2TypeNames\n" +
            "android.arch.persistence.room.ext.RoomTypeNames\tandroidx.room.ext.RoomTypeNames\n" +
            "android.arch.persistence.room.ext.RxJava2TypeNames\tandroidx.room.ext.RxJava2TypeNames\n" +
            "android.arch.persistence.room.ext.SupportDbTypeNames\tandroidx.room.ext.SupportDbTypeNames\n" +
            "android.arch.persistence.room.ForeignKey\tandroidx.room.ForeignKey\n" +
            "android.arch.persistence.room.guava.GuavaRoom\tandroidx.room.guava.GuavaRoom\n" +
            "android.arch.persistence.room.Ignore\tandroidx.room.Ignore\n" +
            "android.arch.persistence.room.Index\tandroidx.room.Index\n" +
            "android.arch.persistence.room.Insert\tandroidx.room.Insert\n" +
            "android.arch.persistence.room.InvalidationTracker\tandroidx.room.InvalidationTracker\n" +
            "android.arch.persistence.room.log.RLog\tandroidx.room.log.RLog\n" +
            "android.arch.persistence.room.migration.bundle.BundleUtil\tandroidx.room.migration.bundle.BundleUtil\n" +
            "android.arch.persistence.room.migration.bundle.DatabaseBundle\tandroidx.room.migration.bundle.DatabaseBundle\n" +
            "android.arch.persistence.room.migration.bundle.EntityBundle\tandroidx.room.migration.bundle.EntityBundle\n" +
            "android.arch.persistence.room.migration.bundle.FieldBundle\tandroidx.room.migration.bundle.FieldBundle\n" +
            "android.arch.persistence.room.migration.bundle.ForeignKeyBundle\tandroidx.room.migration.bundle.ForeignKeyBundle\n" +
            "android.arch.persistence.room.migration.bundle.IndexBundle\tandroidx.room.migration.bundle.IndexBundle\n" +
            "android.arch.persistence.room.migration.bundle.PrimaryKeyBundle\tandroidx.room.migration.bundle.PrimaryKeyBundle\n" +
            "android.arch.persistence.room.migration.bundle.SchemaBundle\tandroidx.room.migration.bundle.SchemaBundle\n" +
            "android.arch.persistence.room.migration.bundle.SchemaEquality\tandroidx.room.migration.bundle.SchemaEquality\n" +
            "android.arch.persistence.room.migration.bundle.SchemaEqualityUtil\tandroidx.room.migration.bundle.SchemaEqualityUtil\n" +
            "android.arch.persistence.room.migration.Migration\tandroidx.room.migration.Migration\n" +
            "android.arch.persistence.room.OnConflictStrategy\tandroidx.room.OnConflictStrategy\n" +
            "android.arch.persistence.room.paging.LimitOffsetDataSource\tandroidx.room.paging.LimitOffsetDataSource\n" +
            "android.arch.persistence.room.parser.Collate\tandroidx.room.parser.Collate\n" +
            "android.arch.persistence.room.parser.ParsedQuery\tandroidx.room.parser.ParsedQuery\n" +
            "android.arch.persistence.room.parser.ParserErrors\tandroidx.room.parser.ParserErrors\n" +
            "android.arch.persistence.room.parser.QueryType\tandroidx.room.parser.QueryType\n" +
            "android.arch.persistence.room.parser.QueryVisitor\tandroidx.room.parser.QueryVisitor\n" +
            "android.arch.persistence.room.parser.Section\tandroidx.room.parser.Section\n" +
            "android.arch.persistence.room.parser.SectionType\tandroidx.room.parser.SectionType\n" +
            "android.arch.persistence.room.parser.SQLiteBaseListener\tandroidx.room.parser.SQLiteBaseListener\n" +
            "android.arch.persistence.room.parser.SQLiteBaseVisitor\tandroidx.room.parser.SQLiteBaseVisitor\n" +
            "android.arch.persistence.room.parser.SQLiteLexer\tandroidx.room.parser.SQLiteLexer\n" +
            "android.arch.persistence.room.parser.SQLiteListener\tandroidx.room.parser.SQLiteListener\n" +
            "android.arch.persistence.room.parser.SQLiteParser\tandroidx.room.parser.SQLiteParser\n" +
            "android.arch.persistence.room.parser.SQLiteVisitor\tandroidx.room.parser.SQLiteVisitor\n" +
            "android.arch.persistence.room.parser.SqlParser\tandroidx.room.parser.SqlParser\n" +
            "android.arch.persistence.room.parser.SQLTypeAffinity\tandroidx.room.parser.SQLTypeAffinity\n" +
            "android.arch.persistence.room.parser.Table\tandroidx.room.parser.Table\n" +
            "android.arch.persistence.room.preconditions.Checks\tandroidx.room.preconditions.Checks\n" +
            "android.arch.persistence.room.PrimaryKey\tandroidx.room.PrimaryKey\n" +
            "android.arch.persistence.room.processor.cache.Cache\tandroidx.room.processor.cache.Cache\n" +
            "android.arch.persistence.room.processor.Context\tandroidx.room.processor.Context\n" +
            "android.arch.persistence.room.processor.CustomConverterProcessor\tandroidx.room.processor.CustomConverterProcessor\n" +
            "android.arch.persistence.room.processor.DaoProcessor\tandroidx.room.processor.DaoProcessor\n" +
            "android.arch.persistence.room.processor.DatabaseProcessor\tandroidx.room.processor.DatabaseProcessor\n" +
            "android.arch.persistence.room.processor.DeletionMethodProcessor\tandroidx.room.processor.DeletionMethodProcessor\n" +
            "android.arch.persistence.room.processor.EntityProcessor\tandroidx.room.processor.EntityProcessor\n" +
            "android.arch.persistence.room.processor.FieldProcessor\tandroidx.room.processor.FieldProcessor\n" +
            "android.arch.persistence.room.processor.InsertionMethodProcessor\tandroidx.room.processor.InsertionMethodProcessor\n" +
            "android.arch.persistence.room.processor.OnConflictProcessor\tandroidx.room.processor.OnConflictProcessor\n" +
            "android.arch.persistence.room.processor.PojoMethodProcessor\tandroidx.room.processor.PojoMethodProcessor\n" +
            "android.arch.persistence.room.processor.PojoProcessor\tandroidx.room.processor.PojoProcessor\n" +
            "android.arch.persistence.room.processor.ProcessorErrors\tandroidx.room.processor.ProcessorErrors\n" +
            "android.arch.persistence.room.processor.QueryMethodProcessor\tandroidx.room.processor.QueryMethodProcessor\n" +
            "android.arch.persistence.room.processor.QueryParameterProcessor\tandroidx.room.processor.QueryParameterProcessor\n" +
            "android.arch.persistence.room.processor.RawQueryMethodProcessor\tandroidx.room.processor.RawQueryMethodProcessor\n" +
            "android.arch.persistence.room.processor.ShortcutMethodProcessor\tandroidx.room.processor.ShortcutMethodProcessor\n" +
            "android.arch.persistence.room.processor.ShortcutParameterProcessor\tandroidx.room.processor.ShortcutParameterProcessor\n" +
            "android.arch.persistence.room.processor.SuppressWarningProcessor\tandroidx.room.processor.SuppressWarningProcessor\n" +
            "android.arch.persistence.room.processor.TransactionMethodProcessor\tandroidx.room.processor.TransactionMethodProcessor\n" +
            "android.arch.persistence.room.processor.UpdateMethodProcessor\tandroidx.room.processor.UpdateMethodProcessor\n" +
            "android.arch.persistence.room.Query\tandroidx.room.Query\n" +
            "android.arch.persistence.room.RawQuery\tandroidx.room.RawQuery\n" +
            "android.arch.persistence.room.Relation\tandroidx.room.Relation\n" +
            "android.arch.persistence.room.Room\tandroidx.room.Room\n" +
            "android.arch.persistence.room.RoomDatabase\tandroidx.room.RoomDatabase\n" +
            "android.arch.persistence.room.RoomMasterTable\tandroidx.room.RoomMasterTable\n" +
            "android.arch.persistence.room.RoomOpenHelper\tandroidx.room.RoomOpenHelper\n" +
            "android.arch.persistence.room.RoomProcessor\tandroidx.room.RoomProcessor\n" +
            "android.arch.persistence.room.RoomSQLiteQuery\tandroidx.room.RoomSQLiteQuery\n" +
            "android.arch.persistence.room.RoomWarnings\tandroidx.room.RoomWarnings\n" +
            "android.arch.persistence.room.RxRoom\tandroidx.room.RxRoom\n" +
            "android.arch.persistence.room.SharedSQLiteStatement\tandroidx.room.SharedSQLiteStatement\n" +
            "android.arch.persistence.room.SkipQueryVerification\tandroidx.room.SkipQueryVerification\n" +
            "android.arch.persistence.room.solver.binderprovider.CursorQueryResultBinderProvider\tandroidx.room.solver.binderprovider.CursorQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.DataSourceFactoryQueryResultBinderProvider\tandroidx.room.solver.binderprovider.DataSourceFactoryQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.DataSourceQueryResultBinderProvider\tandroidx.room.solver.binderprovider.DataSourceQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.FlowableQueryResultBinderProvider\tandroidx.room.solver.binderprovider.FlowableQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.GuavaListenableFutureQueryResultBinderProvider\tandroidx.room.solver.binderprovider.GuavaListenableFutureQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.InstantQueryResultBinderProvider\tandroidx.room.solver.binderprovider.InstantQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.LiveDataQueryResultBinderProvider\tandroidx.room.solver.binderprovider.LiveDataQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.RxCallableQueryResultBinderProvider\tandroidx.room.solver.binderprovider.RxCallableQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.RxMaybeQueryResultBinderProvider\tandroidx.room.solver.binderprovider.RxMaybeQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.binderprovider.RxSingleQueryResultBinderProvider\tandroidx.room.solver.binderprovider.RxSingleQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.CodeGenScope\tandroidx.room.solver.CodeGenScope\n" +
            "android.arch.persistence.room.solver.ObservableQueryResultBinderProvider\tandroidx.room.solver.ObservableQueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.query.parameter.ArrayQueryParameterAdapter\tandroidx.room.solver.query.parameter.ArrayQueryParameterAdapter\n" +
            "android.arch.persistence.room.solver.query.parameter.BasicQueryParameterAdapter\tandroidx.room.solver.query.parameter.BasicQueryParameterAdapter\n" +
            "android.arch.persistence.room.solver.query.parameter.CollectionQueryParameterAdapter\tandroidx.room.solver.query.parameter.CollectionQueryParameterAdapter\n" +
            "android.arch.persistence.room.solver.query.parameter.QueryParameterAdapter\tandroidx.room.solver.query.parameter.QueryParameterAdapter\n" +
            "android.arch.persistence.room.solver.query.result.ArrayQueryResultAdapter\tandroidx.room.solver.query.result.ArrayQueryResultAdapter\n" +
            "android.arch.persistence.room.solver.query.result.BaseObservableQueryResultBinder\tandroidx.room.solver.query.result.BaseObservableQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.CursorQueryResultBinder\tandroidx.room.solver.query.result.CursorQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.DataSourceFactoryQueryResultBinder\tandroidx.room.solver.query.result.DataSourceFactoryQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.EntityRowAdapter\tandroidx.room.solver.query.result.EntityRowAdapter\n" +
            "android.arch.persistence.room.solver.query.result.FlowableQueryResultBinder\tandroidx.room.solver.query.result.FlowableQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.GuavaListenableFutureQueryResultBinder\tandroidx.room.solver.query.result.GuavaListenableFutureQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.GuavaOptionalQueryResultAdapter\tandroidx.room.solver.query.result.GuavaOptionalQueryResultAdapter\n" +
            "android.arch.persistence.room.solver.query.result.InstantQueryResultBinder\tandroidx.room.solver.query.result.InstantQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.ListQueryResultAdapter\tandroidx.room.solver.query.result.ListQueryResultAdapter\n" +
            "android.arch.persistence.room.solver.query.result.LiveDataQueryResultBinder\tandroidx.room.solver.query.result.LiveDataQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.OptionalQueryResultAdapter\tandroidx.room.solver.query.result.OptionalQueryResultAdapter\n" +
            "android.arch.persistence.room.solver.query.result.PojoRowAdapter\tandroidx.room.solver.query.result.PojoRowAdapter\n" +
            "android.arch.persistence.room.solver.query.result.PositionalDataSourceQueryResultBinder\tandroidx.room.solver.query.result.PositionalDataSourceQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.QueryResultAdapter\tandroidx.room.solver.query.result.QueryResultAdapter\n" +
            "android.arch.persistence.room.solver.query.result.QueryResultBinder\tandroidx.room.solver.query.result.QueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.RowAdapter\tandroidx.room.solver.query.result.RowAdapter\n" +
            "android.arch.persistence.room.solver.query.result.RxCallableQueryResultBinder\tandroidx.room.solver.query.result.RxCallableQueryResultBinder\n" +
            "android.arch.persistence.room.solver.query.result.SingleColumnRowAdapter\tandroidx.room.solver.query.result.SingleColumnRowAdapter\n" +
            "android.arch.persistence.room.solver.query.result.SingleEntityQueryResultAdapter\tandroidx.room.solver.query.result.SingleEntityQueryResultAdapter\n" +
            "android.arch.persistence.room.solver.query.result.TransactionWrapper\tandroidx.room.solver.query.result.TransactionWrapper\n" +
            "android.arch.persistence.room.solver.query.result.TransactionWrapperKt\tandroidx.room.solver.query.result.TransactionWrapperKt\n" +
            "android.arch.persistence.room.solver.QueryResultBinderProvider\tandroidx.room.solver.QueryResultBinderProvider\n" +
            "android.arch.persistence.room.solver.TypeAdapterStore\tandroidx.room.solver.TypeAdapterStore\n" +
            "android.arch.persistence.room.solver.types.BoxedBooleanToBoxedIntConverter\tandroidx.room.solver.types.BoxedBooleanToBoxedIntConverter\n" +
            "android.arch.persistence.room.solver.types.BoxedPrimitiveColumnTypeAdapter\tandroidx.room.solver.types.BoxedPrimitiveColumnTypeAdapter\n" +
            "android.arch.persistence.room.solver.types.ByteArrayColumnTypeAdapter\tandroidx.room.solver.types.ByteArrayColumnTypeAdapter\n" +
            "android.arch.persistence.room.solver.types.ColumnTypeAdapter\tandroidx.room.solver.types.ColumnTypeAdapter\n" +
            "android.arch.persistence.room.solver.types.CompositeAdapter\tandroidx.room.solver.types.CompositeAdapter\n" +
            "android.arch.persistence.room.solver.types.CompositeTypeConverter\tandroidx.room.solver.types.CompositeTypeConverter\n" +
            "android.arch.persistence.room.solver.types.CursorValueReader\tandroidx.room.solver.types.CursorValueReader\n" +
            "android.arch.persistence.room.solver.types.CustomTypeConverterWrapper\tandroidx.room.solver.types.CustomTypeConverterWrapper\n" +
            "android.arch.persistence.room.solver.types.NoOpConverter\tandroidx.room.solver.types.NoOpConverter\n" +
            "android.arch.persistence.room.solver.types.PrimitiveBooleanToIntConverter\tandroidx.room.solver.types.PrimitiveBooleanToIntConverter\n" +
            "android.arch.persistence.room.solver.types.PrimitiveColumnTypeAdapter\tandroidx.room.solver.types.PrimitiveColumnTypeAdapter\n" +
            "android.arch.persistence.room.solver.types.StatementValueBinder\tandroidx.room.solver.types.StatementValueBinder\n" +
            "android.arch.persistence.room.solver.types.StringColumnTypeAdapter\tandroidx.room.solver.types.StringColumnTypeAdapter\n" +
            "android.arch.persistence.room.solver.types.TypeConverter\tandroidx.room.solver.types.TypeConverter\n" +
            "android.arch.persistence.room.testing.MigrationTestHelper\tandroidx.room.testing.MigrationTestHelper\n" +
            "android.arch.persistence.room.Transaction\tandroidx.room.Transaction\n" +
            "android.arch.persistence.room.TypeConverter\tandroidx.room.TypeConverter\n" +
            "android.arch.persistence.room.TypeConverters\tandroidx.room.TypeConverters\n" +
            "android.arch.persistence.room.Update\tandroidx.room.Update\n" +
            "android.arch.persistence.room.util.StringUtil\tandroidx.room.util.StringUtil\n" +
            "android.arch.persistence.room.util.TableInfo\tandroidx.room.util.TableInfo\n" +
            "android.arch.persistence.room.verifier.ColumnInfo\tandroidx.room.verifier.ColumnInfo\n" +
            "android.arch.persistence.room.verifier.DatabaseVerificaitonErrors\tandroidx.room.verifier.DatabaseVerificaitonErrors\n" +
            "android.arch.persistence.room.verifier.DatabaseVerifier\tandroidx.room.verifier.DatabaseVerifier\n" +
            "android.arch.persistence.room.verifier.QueryResultInfo\tandroidx.room.verifier.QueryResultInfo\n" +
            "android.arch.persistence.room.vo.CallType\tandroidx.room.vo.CallType\n" +
            "android.arch.persistence.room.vo.Constructor\tandroidx.room.vo.Constructor\n" +
            "android.arch.persistence.room.vo.CustomTypeConverter\tandroidx.room.vo.CustomTypeConverter\n" +
            "android.arch.persistence.room.vo.Dao\tandroidx.room.vo.Dao\n" +
            "android.arch.persistence.room.vo.DaoMethod\tandroidx.room.vo.DaoMethod\n" +
            "android.arch.persistence.room.vo.Database\tandroidx.room.vo.Database\n" +
            "android.arch.persistence.room.vo.DeletionMethod\tandroidx.room.vo.DeletionMethod\n" +
            "android.arch.persistence.room.vo.EmbeddedField\tandroidx.room.vo.EmbeddedField\n" +
            "android.arch.persistence.room.vo.Entity\tandroidx.room.vo.Entity\n" +
            "android.arch.persistence.room.vo.Field\tandroidx.room.vo.Field\n" +
            "android.arch.persistence.room.vo.FieldGetter\tandroidx.room.vo.FieldGetter\n" +
            "android.arch.persistence.room.vo.FieldSetter\tandroidx.room.vo.FieldSetter\n" +
            "android.arch.persistence.room.vo.FieldWithIndex\tandroidx.room.vo.FieldWithIndex\n" +
            "android.arch.persistence.room.vo.ForeignKey\tandroidx.room.vo.ForeignKey\n" +
            "android.arch.persistence.room.vo.ForeignKeyAction\tandroidx.room.vo.ForeignKeyAction\n" +
            "android.arch.persistence.room.vo.HasSchemaIdentity\tandroidx.room.vo.HasSchemaIdentity\n" +
            "android.arch.persistence.room.vo.Index\tandroidx.room.vo.Index\n" +
            "android.arch.persistence.room.vo.InsertionMethod\tandroidx.room.vo.InsertionMethod\n" +
            "android.arch.persistence.room.vo.Pojo\tandroidx.room.vo.Pojo\n" +
            "android.arch.persistence.room.vo.PojoMethod\tandroidx.room.vo.PojoMethod\n" +
            "android.arch.persistence.room.vo.PrimaryKey\tandroidx.room.vo.PrimaryKey\n" +
            "android.arch.persistence.room.vo.QueryMethod\tandroidx.room.vo.QueryMethod\n" +
            "android.arch.persistence.room.vo.QueryParameter\tandroidx.room.vo.QueryParameter\n" +
            "android.arch.persistence.room.vo.RawQueryMethod\tandroidx.room.vo.RawQueryMethod\n" +
            "android.arch.persistence.room.vo.Relation\tandroidx.room.vo.Relation\n" +
            "android.arch.persistence.room.vo.RelationCollector\tandroidx.room.vo.RelationCollector\n" +
            "android.arch.persistence.room.vo.SchemaIdentityKey\tandroidx.room.vo.SchemaIdentityKey\n" +
            "android.arch.persistence.room.vo.ShortcutMethod\tandroidx.room.vo.ShortcutMethod\n" +
            "android.arch.persistence.room.vo.ShortcutQueryParameter\tandroidx.room.vo.ShortcutQueryParameter\n" +
            "android.arch.persistence.room.vo.TransactionMethod\tandroidx.room.vo.TransactionMethod\n" +
            "android.arch.persistence.room.vo.UpdateMethod\tandroidx.room.vo.UpdateMethod\n" +
            "android.arch.persistence.room.vo.Warning\tandroidx.room.vo.Warning\n" +
            "android.arch.persistence.room.writer.ClassWriter\tandroidx.room.writer.ClassWriter\n" +
            "android.arch.persistence.room.writer.DaoWriter\tandroidx.room.writer.DaoWriter\n";
    /**
     * Passed as the second argument to Coded.a().b in both encrypt and decrypt, so it controls how
     * the seed bytes are requested. The length of the array that call returns is what goes on to
     * the buffer fill, not this constant.
     */
    private static final int SEED_SIZE = 7;
    /**
     * Used in two roles: as the first argument to Coded.a().b when seed bytes are fetched, and as
     * the second argument to the call that sizes encrypt's output buffer. decrypt sizes its buffer
     * with the literal 2 in that same position, so the two directions differ in that argument.
     */
    private static final int ENCRYPT_MODE = 1;
    /**
     * Length of the buffer that each encrypt and decrypt call allocates and has Coded fill from
     * the seed and ivBytes. The encoded form of that whole buffer becomes sessionKey.
     */
    private static final int KEY_BUFFER_SIZE = 24;
    /**
     * Starts empty through the static block, so the first encrypt or decrypt call sees a length of
     * zero and allocates it once with a size taken from Coded.a().a(0, 6). Later calls find a
     * non-empty array and keep reusing the same instance. It is shared by both directions.
     */
    private static byte[] ivBytes;
    /**
     * Overwritten on every encrypt and decrypt call with the encoded 24-byte buffer and then
     * passed to calculateAesKey. Once cachedAesKey is set, that method returns the cache without
     * reading its argument, so later values stored here have no effect on the key.
     */
    private static String sessionKey;
    /**
     * Written only by encrypt, as the encoded form of ivBytes. decrypt computes the same encoding
     * but does not store it.
     */
    private static String ivString;

    /**
     * Cache that calculateAesKey checks before doing any work; a non-empty value here makes the
     * method return it unchanged. It holds only non-empty results from calculateAesKey, except
     * that decrypt assigns whatever calculateAesKey returns, including "", and an empty value
     * simply causes the next call to derive again.
     */
    private static String cachedAesKey;

    static {
        // Runs once at class load. Using a zero-length array instead of null lets encrypt and
        // decrypt test ivBytes.length without a null check to trigger the lazy allocation.
        ivBytes = new byte[0];
    }

    /**
     * real encrypt
     *
     * @return will never be null
     */
    public static byte[] encrypt(byte[] content) {
        // Fresh per call, so no key buffer is shared between threads or calls. Only ivBytes and
        // the string fields carry over.
        byte[] byteArray = new byte[KEY_BUFFER_SIZE];
        // Lazy one-time sizing of the shared ivBytes. The check is <= 0 rather than == 0, but a
        // Java array length is never negative, so only the initial empty array triggers it.
        if (ivBytes.length <= 0)
            ivBytes = new byte[Coded.a().a(0, 6)];
        // Seed bytes requested with ENCRYPT_MODE and SEED_SIZE. The returned array's own length,
        // not SEED_SIZE, is passed to the fill call on the next line.
        byte[] seedBytes = Coded.a().b(ENCRYPT_MODE, SEED_SIZE);
        // Fills byteArray from the seed and ivBytes. This happens before the try block, so an
        // exception from this call or from the seed call is not caught here and propagates to the
        // caller, even though the method's doc says it never returns null.
        Coded.a().a(byteArray, seedBytes, seedBytes.length, ivBytes);
        // Outer handler: any exception from encoding, key derivation or the cipher call ends in a
        // logged error and an empty array. That includes a NegativeArraySizeException if a
        // returned size is below zero.
        try {
            // Encodes the whole 24-byte buffer into sessionKey, which becomes the input to
            // calculateAesKey on the first derivation.
            sessionKey = com.talvetra.mmutil.ByteCodec.encode(byteArray);
            com.talvetra.mmutil.ByteCodec.encode(seedBytes);
            // Stores the encoded ivBytes for later reads. decrypt does not update this field.
            ivString = com.talvetra.mmutil.ByteCodec.encode(ivBytes);
            // calculateAesKey returns cachedAesKey when it is already set, so after the first
            // success every call gets the same key whatever sessionKey holds. If derivation fails
            // it returns "", and getBytes then yields a zero-length array that is passed on as the
            // key.
            byte[] keyBytes = calculateAesKey(sessionKey).getBytes();
            // Inner try only rethrows, so its exceptions land in the outer handler; the result is
            // the same as having the one outer try.
            try {
                // Output buffer sized by Coded from the content length and ENCRYPT_MODE. The
                // cipher call may use less than this, which is why the used size is returned
                // separately. A null content throws here and is turned into an empty result by the
                // outer catch.
                final byte[] tempResult = new byte[Coded.a().a(content.length, ENCRYPT_MODE)];
                // Returns how many bytes of tempResult were written. Only that prefix is kept, so
                // any trailing bytes past size are dropped.
                int size =
                        Coded.a().a(content, content.length, keyBytes, keyBytes.length, tempResult);
                // Exact-length result. For example, if the sizing call gave 32 and this call
                // returned 20, finalBytes has length 20 and holds tempResult[0] to tempResult[19].
                byte[] finalBytes = new byte[size];
                // Element-by-element copy of the used prefix; System.arraycopy or Arrays.copyOf
                // would give the same bytes. If size exceeded tempResult.length, the loop would
                // throw ArrayIndexOutOfBoundsException, which the outer catch turns into an empty
                // result.
                for (int i = 0; i < size; i++) {
                    finalBytes[i] = tempResult[i];
                }
                // A newly allocated array on every success, so the caller owns it and it is not
                // tied to tempResult.
                return finalBytes;
            } catch (Exception exception) {
                // Rethrowing sends the exception to the outer catch, where it is logged and
                // replaced by an empty array.
                throw exception;
            }
        } catch (Exception exp) {
            // Reports the failure through the shared ErrorReporter singleton instead of
            // propagating it. Callers learn of the failure only through the empty return.
            ErrorReporter.getInstance().logError(exp);
            // Empty rather than null, which keeps the doc's promise for failures raised inside the
            // try. Callers cannot tell a failed call from one whose cipher output was zero bytes
            // long.
            return new byte[0];
        }

    }

    /**
     * self test
     */
    public static void selfTest() throws Exception {
        // Builds a ByteCipher with a null argument and uses its own encrypt and decrypt, not this
        // class's static ones. This check therefore does not touch ivBytes, sessionKey or
        // cachedAesKey.
        ByteCipher crypto = new ByteCipher(null);
        // Fixed sample text. getBytes uses the platform default charset, and new String below uses
        // the same default, so the round trip compares like with like.
        byte[] plain = "Hello world!".getBytes();
        // Round trip: the ciphertext from encrypt goes straight into decrypt. The result is
        // expected to equal the original bytes when both directions agree, and any exception
        // leaves through the throws clause.
        byte[] encrpt = crypto.decrypt(crypto.encrypt(plain));
        // Logs the recovered text at error level so it shows in logcat output even under strict
        // filters. Nothing is asserted; the result has to be read from the log.
        Log.e("encrpt", new String(encrpt));

    }

    /**
     * Mirrors encrypt step for step: the same key buffer, seed and ivBytes handling, and the same
     * key derivation. It differs in passing 2 to the output sizing call and in calling Coded.a().b
     * instead of Coded.a().a for the cipher step. Failures inside the try are logged and return an
     * empty array.
     */
    public static byte[] decrypt(byte[] content) {
        // Same per-call 24-byte buffer as encrypt, so both directions build identical sessionKey
        // inputs from the same seed and ivBytes.
        byte[] byteArray = new byte[KEY_BUFFER_SIZE];
        // Shares ivBytes with encrypt; whichever method runs first sizes it and the other reuses
        // it.
        if (ivBytes.length <= 0)
            ivBytes = new byte[Coded.a().a(0, 6)];
        // Seed requested with ENCRYPT_MODE even in this direction, so the seed step is identical
        // for encrypt and decrypt.
        byte[] seedBytes = Coded.a().b(ENCRYPT_MODE, SEED_SIZE);
        // Outside the try, as in encrypt, so exceptions from the seed or fill calls reach the
        // caller instead of being logged.
        Coded.a().a(byteArray, seedBytes, seedBytes.length, ivBytes);
        // From here on, any exception is logged and the method returns an empty array.
        try {
            // Overwrites the shared sessionKey that encrypt also writes.
            sessionKey = com.talvetra.mmutil.ByteCodec.encode(byteArray);
            com.talvetra.mmutil.ByteCodec.encode(seedBytes);
            com.talvetra.mmutil.ByteCodec.encode(ivBytes);
            // Stores the result straight into the cache. calculateAesKey already caches non-empty
            // results, so this changes the field only when the result is "", and the next call
            // then derives again.
            cachedAesKey = calculateAesKey(sessionKey);
            // Key bytes use the platform default charset, the same as in encrypt, so both
            // directions pass the same bytes for the same cached key.
            byte[] keyBytes = cachedAesKey.getBytes();
            // Inner try only rethrows into the outer handler.
            try {
                // Output sized with 2 in the position where encrypt passes ENCRYPT_MODE, so the
                // buffer length can differ from encrypt's for the same input length.
                final byte[] tempResult = new byte[Coded.a().a(content.length, 2)];
                // The reverse-direction call on the same Coded object with the same argument order
                // as encrypt's. It writes into tempResult and returns the count of bytes used.
                int size =
                        Coded.a().b(content, content.length, keyBytes, keyBytes.length, tempResult);
                // Trims to the reported size. For example, a returned size of 12 gives a 12-byte
                // result copied from tempResult[0] to tempResult[11].
                byte[] finalBytes = new byte[size];
                // Copies the used prefix only; bytes after size in tempResult are dropped.
                for (int i = 0; i < size; i++)
                    finalBytes[i] = tempResult[i];
                // A new array owned by the caller on every success.
                return finalBytes;
            } catch (Exception exception) {
                // Rethrown to the outer catch, which logs it and returns an empty array.
                throw exception;
            }
        } catch (Exception exp) {
            // Logged through the shared ErrorReporter, the same as encrypt failures.
            ErrorReporter.getInstance().logError(exp);
            // Empty on failure, so callers cannot tell a failed decrypt from an empty plaintext.
            return new byte[0];
        }

    }

    /**
     * @param input input
     * @return cached or newly derived aes key with checksum, or "" on failure
     */
    public static String calculateAesKey(String input) {
        // Returns the cache without looking at input. Only the first successful call's input ever
        // shapes the key, and a cached "" does not count because isEmpty treats it as unset.
        if (!TextUtils.isEmpty(cachedAesKey)) return cachedAesKey;
        // Declared outside the try so the null and length check after the try can read it.
        byte[] aesKeyBytes;
        // Decoding failure returns "" instead of throwing, so callers must check for an empty
        // string.
        try {
            // Turns the string into bytes with the default charset before decoding. A null input
            // throws NullPointerException here, which the catch below also turns into "".
            aesKeyBytes = com.talvetra.mmutil.ByteCodec.decode(input.getBytes());
        } catch (Exception e) {
            // Failure result is "" and is not cached, so the next call tries again with its own
            // input.
            return "";
        }
        // Treats a null or zero-length decode result like a decode failure and returns "", again
        // without caching.
        if (aesKeyBytes == null || aesKeyBytes.length <= 0) return "";
        // Covers the re-encoding and the wrapping. wrapKeyWithChecksum throws on strings shorter
        // than four characters, and that exception is caught here as well.
        try {
            // Re-encodes the decoded bytes with the same codec. The raw key is the codec's own
            // output for these bytes, not the caller's string as passed in.
            String rawAesKey = com.talvetra.mmutil.ByteCodec.encode(aesKeyBytes);
            // Adds two checksum characters at each end, so the final key is four characters longer
            // than rawAesKey.
            String finalKey = wrapKeyWithChecksum(rawAesKey);
            // Writes a fixed marker string through ErrorReporter each time a key is actually
            // derived; cache hits return before reaching this line.
            ErrorReporter.getInstance().log((Object) "@@@@@@@@@@@@ IMJKeyGenerator calculateAesKey");
            // Cached only after a successful wrap, so a non-empty cache always holds a fully
            // wrapped key.
            cachedAesKey = finalKey;
            // Same value that now sits in cachedAesKey, so this call and later cache hits return
            // equal strings.
            return finalKey;
        } catch (Exception e) {
            // Any failure in encoding, wrapping or logging gives "" and leaves the cache
            // untouched.
            return "";
        }
    }

    /**
     * final key = last two chars of checksum + original key + first two chars of checksum,
     * where the checksum is taken over the first four chars of the key
     */
    public static String wrapKeyWithChecksum(String rawAesKey) {
        // Checksum over only the first four characters, so two keys that share a four-character
        // prefix get the same checksum characters. substring(0, 4) throws
        // StringIndexOutOfBoundsException when rawAesKey has fewer than four characters, and a
        // null argument throws NullPointerException. The empty-string concatenations leave the
        // value unchanged.
        String checksum = StringUtils.digest("" + rawAesKey.substring(0, 4) + "");
        // For example, with rawAesKey "abcdefgh" and a digest that starts with "5f" and ends with
        // "2d", the result is "2d" + "abcdefgh" + "5f", twelve characters in all. The digest must
        // be at least two characters long, or the substring calls throw.
        return checksum.substring(checksum.length() - 2) + rawAesKey + checksum.substring(0, 2);
    }

    /**
     * 一些encoding和decoding的测试
     */
    public static void debugEncodingCheck() {
        // Zero-length input, so the run checks how the Coded calls handle a zero length rather
        // than real content.
        byte[] plain = {};

        // Zero-length key, passed with length 0 to the cipher call below.
        byte[] key = "".getBytes();

        // Output buffer sized the same way encrypt does it, with the input length and
        // ENCRYPT_MODE.
        final byte[] temp = new byte[Coded.a().a(plain.length, ENCRYPT_MODE)];


        // Calls the same Coded method with the same argument order as encrypt, but without the key
        // derivation. No try surrounds it, so its exceptions reach the caller.
        int size = Coded.a().a(plain, plain.length, key, key.length, temp);

        // Trimmed to the size returned above, as in encrypt.
        byte[] encryptedCardData = new byte[size];

        // Copies only the used prefix of temp. A size above temp.length would throw, and nothing
        // here catches it.
        for (int i = 0; i < size; i++) {
            encryptedCardData[i] = temp[i];
        }

        // Hex-style dump of the cipher output for the debug log, from the wwutil ByteDump helper.
        String encrypted = com.talvetra.wwutil.ByteDump.dump(encryptedCardData);
        // Logs the input dump first, so the log shows input and output next to each other.
        LogUtils.logDebug(com.talvetra.wwutil.ByteDump.dump(plain));
        // Logs the output dump right after the input dump.
        LogUtils.logDebug(encrypted);
        // Only the codec encoding sits in the try, because ByteCodec.encode is called elsewhere in
        // this class inside try blocks as well.
        try {
            // Logs the codec-encoded form of the same output, the form encrypt uses for sessionKey
            // and ivString.
            LogUtils.logDebug(com.talvetra.mmutil.ByteCodec.encode(encryptedCardData));
        } catch (
                Exception e) {
            // Prints the stack trace instead of reporting through ErrorReporter, so a codec
            // failure appears only in standard error output.
            e.printStackTrace();
        }
    }

}
