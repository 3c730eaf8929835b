/*
 * Builds a ProductConfigsContainer and writes it with ProductConfigContainerXmlWriter, then
 * inspects the resulting JDOM tree element by element. The container holds a saved variant, a
 * config filter with a lifecycle state, a revision rule and a date effectivity, and one
 * configuration shared by two items. A second test calls the tree builder twice on one writer, to
 * check that nothing left from the first call keeps the configuration out of the second tree.
 */
package com.torretix.products.gateway.core.cmo.pdm.rw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torretix.products.gateway.core.cmo.pdm.ConfigFilter;
import com.torretix.products.gateway.core.cmo.pdm.Configuration;
import com.torretix.products.gateway.core.cmo.pdm.DateEffectivity;
import com.torretix.products.gateway.core.cmo.pdm.ProductConfigsContainer;
import com.torretix.products.gateway.core.cmo.pdm.SavedVariant;
import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.Value;

import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Product configurations written (there is no reader), then read back as XML. */
public class ProductConfigContainerXmlWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void configurationsAreWritten() throws Exception {
        ProductConfigsContainer pcc = new ProductConfigsContainer();
        SavedVariant sv = pcc.addSavedVariant("SV1");
        sv.addValue("Color", new Value("Red"));
        ConfigFilter filter = pcc.addConfigFilter("CF1");
        filter.addLifecycleState("Released");
        filter.setRevisionRule("Latest");
        DateEffectivity date = filter.addDateEffectivity();
        // The month argument counts from zero: the 0 passed here is written as 01 in the To
        // attribute checked below.
        date.setFromDate(new DateTime((short) 2024, (short) 0, (short) 15, (short) 10, (short) 0, (short) 0));
        date.setToDate(new DateTime((short) 2025, (short) 0, (short) 15, (short) 10, (short) 0, (short) 0));
        Configuration conf = pcc.addItem("Part", "P-100").addConfiguration();
        conf.addSavedVariantRef("SV1", sv);
        conf.addConfigFilterRef("CF1", filter);
        // P-200 gets a reference to the configuration that P-100 created, not a new configuration.
        pcc.addItem("Part", "P-200").addConfigurationRef(conf);
        String file = tmp.getRoot() + "/pcc.xml";
        new ProductConfigContainerXmlWriter().write(pcc, file);

        Element root = new SAXBuilder().build(new java.io.File(file)).getRootElement();
        Element svElement = root.getChild("SavedVariants").getChild("SavedVariant");
        // Saved variants are identified by xml-id, which holds the object's XML reference id, and
        // no ObjectType attribute is written for them.
        assertEquals(sv.getXmlReferenceId(), svElement.getAttributeValue("xml-id"));
        assertNull(svElement.getAttributeValue("ObjectType"));
        Element entry = svElement.getChild("ValuesMap").getChild("MapEntry");
        assertEquals("Color", entry.getChild("Key").getAttributeValue("Name"));
        assertEquals("Red", entry.getChild("Values").getChild("Value").getAttributeValue("Value"));
        Element cf = root.getChild("ConfigFilters").getChild("ConfigFilter");
        assertEquals("CF1", cf.getAttributeValue("Name"));
        // A View element is written even though no view was set, with its Name absent, while no
        // UnitEffectivity element appears when none was added.
        assertNull(cf.getChild("View").getAttributeValue("Name"));
        assertEquals("15/01/2025::10-00-00", cf.getChild("DateEffectivity").getAttributeValue("To"));
        assertNull(cf.getChild("UnitEffectivity"));
        assertEquals("Released", cf.getChild("LifecycleStates").getChild("LifecycleState").getAttributeValue("Name"));
        assertEquals("Latest", cf.getChild("RevisionRule").getAttributeValue("Name"));
        // a configuration shared by two items is written once, naming both
        List configurations = root.getChild("Configurations").getChildren("Configuration");
        assertEquals(1, configurations.size());
        List items = ((Element) configurations.get(0)).getChildren("AssociatedItemRef");
        assertEquals(2, items.size());
        // The configuration refers to its filter by the filter's XML reference id, not by the name
        // CF1.
        assertEquals(filter.getXmlReferenceId(),
                ((Element) configurations.get(0)).getChild("ConfigFilterRef").getAttributeValue("ConfigFilterRef"));
    }

    @Test
    public void reusedWriterWritesTheConfigurationsAgain() throws Exception {
        ProductConfigsContainer pcc = new ProductConfigsContainer();
        pcc.addItem("Part", "P-100").addConfiguration();
        ProductConfigContainerXmlWriter writer = new ProductConfigContainerXmlWriter();
        writer.createProductConfigurationsXmlTree(pcc);
        // Only the second tree is checked, and it must still hold exactly one configuration.
        Element root = writer.createProductConfigurationsXmlTree(pcc);
        assertEquals(1, root.getChild("Configurations").getChildren("Configuration").size());
    }
}
