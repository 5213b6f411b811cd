package com.lanrerix.basedataobjectbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;
import io.objectbox.model.PropertyType;

/**
 * The schema MyObjectBox hands the store and the generated entity classes must agree: a property
 * whose id differs from the model's is written to and read from another column. These checks
 * need no native library, so they run on every machine (the store itself needs objectbox-linux,
 * which has no Arm build).
 */
@RunWith(RobolectricTestRunner.class)
public class MyObjectBoxTest {

    @Test
    public void everyRegisteredEntityMatchesTheModel() throws Exception {
        BoxStoreBuilder builder = MyObjectBox.builder();
        Model model = Model.getRootAsModel(ByteBuffer.wrap((byte[]) field(builder, "model")));
        @SuppressWarnings("unchecked")
        List<EntityInfo<?>> infos = (List<EntityInfo<?>>) field(builder, "entityInfoList");
        assertEquals(model.entitiesLength(), infos.size());

        Map<String, ModelEntity> entities = new HashMap<>();
        for (int i = 0; i < model.entitiesLength(); i++) {
            entities.put(model.entities(i).name(), model.entities(i));
        }
        for (EntityInfo<?> info : infos) {
            ModelEntity entity = entities.get(info.getDbName());
            assertNotNull(info.getDbName(), entity);
            assertEquals(info.getDbName(), entity.id().id(), info.getEntityId());
            // The store builds entities with the no-arg constructor; their relations must set up.
            assertNotNull(info.getEntityClass().getDeclaredConstructor().newInstance());

            Map<String, ModelProperty> properties = new HashMap<>();
            for (int i = 0; i < entity.propertiesLength(); i++) {
                properties.put(entity.properties(i).name(), entity.properties(i));
            }
            Property<?>[] all = info.getAllProperties();
            assertEquals(info.getDbName(), properties.size(), all.length);
            for (int ordinal = 0; ordinal < all.length; ordinal++) {
                Property<?> property = all[ordinal];
                String name = info.getDbName() + "." + property.name;
                ModelProperty modelProperty = properties.get(property.dbName);
                assertNotNull(name, modelProperty);
                assertEquals(name, modelProperty.id().id(), property.id);
                assertEquals(name, ordinal, property.ordinal);
                if (modelProperty.type() == PropertyType.Relation) {
                    // A to-one id has no field of its own: the ToOne named by the model holds it.
                    assertTrue(name, property.isVirtual);
                    assertNotNull(name, info.getEntityClass().getField(modelProperty.virtualTarget()));
                } else {
                    // A converted property is stored as its db type; the field holds the custom one.
                    Class<?> expected = property.customType != null ? property.customType : property.type;
                    assertEquals(name, expected, fieldType(info.getEntityClass(), property.name));
                }
            }
        }
    }

    private static Class<?> fieldType(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name).getType();
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = BoxStoreBuilder.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
