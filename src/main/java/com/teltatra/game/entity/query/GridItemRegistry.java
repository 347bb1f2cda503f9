/*
 * A fixed-capacity static table mapping registry indices to GridItems; SpatialGrid's id queries
 * use it to turn collected ints back into items. initialize allocates the array and so must run
 * before any other call. register hands out slots in increasing order and recurses into the
 * children of scene nodes. unregister only empties slots, so no slot is handed out again until
 * clear.
 */
package com.teltatra.game.entity.query;

import com.teltatra.game.entity.SceneNode;

public class GridItemRegistry {
  public static GridItem items[];
  public static int count;

  public static void initialize(){
      items = new GridItem[4192];
  }
  
  public static void clear(){
      for(int ii=0; ii<items.length; ++ii){
          if(items[ii] != null)
              items[ii].registryIndex = -1;
          items[ii] = null;
      }
      
      count = 0;
  }
  
  public static boolean register(GridItem item){
      // An index is assigned once and kept until clear. count only grows, even after unregister.
      if(item.registryIndex < 0){
          // Returns false once count reaches the capacity of 4192 set by initialize.
          if(count >= items.length) return false;
          
          item.registryIndex = count;
          ++count;
      }
      // Re-registering an item that already has an index writes it back into the same slot.
      items[item.registryIndex] = item;

      //Register all children
      if(item.isKindOf(5)){
          SceneNode node = (SceneNode)item;
          if(node.children != null){
              for(int ii=0; ii < node.children.length; ++ii){
                  if(node.children[ii] != null){
                      // Stops at the first child that fails, leaving the item and any earlier
                      // children registered.
                      if( !GridItemRegistry.register(node.children[ii]) ){
                          return false;
                      }
                  }
              }
          }
      }
      return true;
  }
  
  public static boolean unregister(GridItem item){
      // The item keeps its registryIndex, so a later register puts it back into its old slot.
      if(item.registryIndex >= 0){
          //The count stays as it is; the slot is only cleared
          items[item.registryIndex] = null;
          
          //Unregister all children
          if(item.isKindOf(5)){
            SceneNode node = (SceneNode)item;
              if(node.children != null){
                  for(int ii=0; ii < node.children.length; ++ii){
                      if(node.children[ii] != null){
                          GridItemRegistry.unregister(node.children[ii]);
                      }
                  }
              }
          }
          return true;
      }
      // false means the item was never given an index.
      return false;
  }
}
