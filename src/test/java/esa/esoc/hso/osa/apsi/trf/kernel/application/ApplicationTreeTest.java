/*
 * Builds a three-node chain of root, child and grandchild in an ApplicationTree and checks
 * computeLCA, which returns one path list per argument.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ApplicationTreeTest {

	@Test
	public void lcaPathsFromTheRootHoldTheNodeAndNotTheRoot() {
		ApplicationTree tree = new ApplicationTree(null);
		ApplicationTreeNode root = new ApplicationTreeNode(null, new ApplicationSolution(), tree, 0);
		ApplicationTreeNode child = new ApplicationTreeNode(null, new ApplicationSolution(), tree, 1);
		ApplicationTreeNode grandchild = new ApplicationTreeNode(null, new ApplicationSolution(), tree, 2);
		tree.setRoot(root);
		tree.addEdge(new ApplicationTreeEdge(root, child, null, null));
		tree.addEdge(new ApplicationTreeEdge(child, grandchild, null, null));

		// The LCA is the root, so the root's list is empty. The grandchild's list runs upward,
		// grandchild then child, and stops short of the root.
		assertEquals(Arrays.asList(Collections.emptyList(), Arrays.asList(grandchild, child)), tree.computeLCA(root, grandchild));
		// Swapping the arguments swaps the two lists.
		assertEquals(Arrays.asList(Arrays.asList(grandchild, child), Collections.emptyList()), tree.computeLCA(grandchild, root));
	}
}
