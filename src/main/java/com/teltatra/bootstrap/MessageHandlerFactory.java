package com.teltatra.bootstrap;

import com.teltatra.bootstrap.addons.AddonRecord;
import com.teltatra.anim.AnimationData;
import com.teltatra.anim.Cell;
import com.teltatra.anim.Region;
import com.teltatra.anim.Scene;
import com.teltatra.bootstrap.anim.SceneGroup;
import com.teltatra.anim.SceneList;
import com.teltatra.bootstrap.anim.ScenePool;
import com.teltatra.anim.Sprite;
import com.teltatra.animation.core.Animation2;
import com.teltatra.bootstrap.engine.core.action.CoreAction;
import com.teltatra.bootstrap.engine.core.action.Hazard;
import com.teltatra.bootstrap.engine.core.animation.event.KeyframeEvent;
import com.teltatra.bootstrap.engine.core.animation.event.MarkerEvent;
import com.teltatra.bootstrap.engine.core.animation.event.SceneEvent;
import com.teltatra.bootstrap.engine.core.animation.event.TimelineEvent;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.bootstrap.engine.core.query.QueryItem;
import com.teltatra.bootstrap.engine.core.ui.ScreenLayout;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.AnimatedElement;
import com.teltatra.game.entity.widget.BarLabel;
import com.teltatra.bootstrap.engine.core.ui.widget.ButtonElement;
import com.teltatra.game.entity.widget.ClockEntity;
import com.teltatra.game.entity.widget.HighlightElement;
import com.teltatra.bootstrap.engine.core.ui.widget.HighlightElement2;
import com.teltatra.bootstrap.engine.core.ui.widget.ImageElement;
import com.teltatra.game.entity.widget.LinkElement;
import com.teltatra.bootstrap.engine.core.ui.widget.PanelElement;
import com.teltatra.game.entity.widget.SpriteElement;
import com.teltatra.bootstrap.engine.core.ui.widget.TextLabel;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.bootstrap.engine.game.net.message.AbilityMessage;
import com.teltatra.bootstrap.engine.game.net.message.AccountMessage;
import com.teltatra.bootstrap.engine.game.net.message.AckMessage;
import com.teltatra.bootstrap.engine.game.net.message.AcquireMessage;
import com.teltatra.bootstrap.engine.game.net.message.ActionMessage;
import com.teltatra.bootstrap.engine.game.net.message.AddMessage;
import com.teltatra.bootstrap.engine.game.net.message.AdjustMessage;
import com.teltatra.bootstrap.engine.game.net.message.AffectMessage;
import com.teltatra.bootstrap.engine.game.net.message.AgentMessage;
import com.teltatra.bootstrap.engine.game.net.message.AlertMessage;
import com.teltatra.bootstrap.engine.game.net.message.AllyMessage;
import com.teltatra.bootstrap.engine.game.net.message.AmmoMessage;
import com.teltatra.bootstrap.engine.game.net.message.AnnounceMessage;
import com.teltatra.bootstrap.engine.game.net.message.AnswerMessage;
import com.teltatra.bootstrap.engine.game.net.message.ApplyMessage;
import com.teltatra.bootstrap.engine.game.net.message.ArrivalMessage;
import com.teltatra.bootstrap.engine.game.net.message.AssetMessage;
import com.teltatra.bootstrap.engine.game.net.message.AssignMessage;
import com.teltatra.bootstrap.engine.game.net.message.AttackMessage;
import com.teltatra.bootstrap.engine.game.net.message.AudioMessage;
import com.teltatra.bootstrap.engine.game.net.message.AvatarMessage;
import com.teltatra.bootstrap.engine.game.net.message.AwardMessage;
import com.teltatra.bootstrap.engine.game.net.message.AxisMessage;
import com.teltatra.bootstrap.engine.game.net.message.BadgeMessage;
import com.teltatra.bootstrap.engine.game.net.message.BagMessage;
import com.teltatra.bootstrap.engine.game.net.message.BalanceMessage;
import com.teltatra.bootstrap.engine.game.net.message.BanMessage;
import com.teltatra.bootstrap.engine.game.net.message.BarrierMessage;
import com.teltatra.bootstrap.engine.game.net.message.BattleMessage;
import com.teltatra.bootstrap.engine.game.net.message.BeaconMessage;
import com.teltatra.bootstrap.engine.game.net.message.BeatMessage;
import com.teltatra.bootstrap.engine.game.net.message.BeginMessage;
import com.teltatra.bootstrap.engine.game.net.message.BidMessage;
import com.teltatra.bootstrap.engine.game.net.message.BindMessage;
import com.teltatra.bootstrap.engine.game.net.message.BlastMessage;
import com.teltatra.bootstrap.engine.game.net.message.BlockMessage;
import com.teltatra.bootstrap.engine.game.net.message.BombMessage;
import com.teltatra.bootstrap.engine.game.net.message.BonusMessage;
import com.teltatra.bootstrap.engine.game.net.message.BookmarkMessage;
import com.teltatra.bootstrap.engine.game.net.message.BoostMessage;
import com.teltatra.bootstrap.engine.game.net.message.BotMessage;
import com.teltatra.bootstrap.engine.game.net.message.BoxMessage;
import com.teltatra.bootstrap.engine.game.net.message.BridgeMessage;
import com.teltatra.bootstrap.engine.game.net.message.BroadcastMessage;
import com.teltatra.bootstrap.engine.game.net.message.BuffMessage;
import com.teltatra.bootstrap.engine.game.net.message.BuildMessage;
import com.teltatra.bootstrap.engine.game.net.message.BundleMessage;
import com.teltatra.bootstrap.engine.game.net.message.BuyMessage;
import com.teltatra.bootstrap.engine.game.net.message.CameraMessage;
import com.teltatra.bootstrap.engine.game.net.message.ChatMessage;
import com.teltatra.bootstrap.engine.game.net.message.ConnectMessage;
import com.teltatra.bootstrap.engine.game.net.message.DamageMessage;
import com.teltatra.bootstrap.engine.game.net.message.EndMessage;
import com.teltatra.bootstrap.engine.game.net.message.FireMessage;
import com.teltatra.game.entity.Follower;
import com.teltatra.bootstrap.engine.game.net.message.GrabMessage;
import com.teltatra.bootstrap.engine.game.net.message.HandshakeMessage;
import com.teltatra.bootstrap.engine.game.net.message.HealthMessage;
import com.teltatra.net.message.ImpulseEvent;
import com.teltatra.bootstrap.engine.game.net.message.InputMessage;
import com.teltatra.bootstrap.engine.game.net.message.JoinMessage;
import com.teltatra.bootstrap.engine.game.net.message.KickMessage;
import com.teltatra.bootstrap.engine.game.net.message.LeaveMessage;
import com.teltatra.bootstrap.engine.game.net.message.MoveMessage;
import com.teltatra.bootstrap.engine.game.net.message.NameMessage;
import com.teltatra.bootstrap.engine.game.net.message.NoticeMessage;
import com.teltatra.bootstrap.engine.game.net.message.OptionMessage;
import com.teltatra.bootstrap.engine.game.net.message.OrderMessage;
import com.teltatra.game.entity.PathEntity;
import com.teltatra.bootstrap.engine.game.net.message.PositionMessage;
import com.teltatra.bootstrap.engine.game.net.message.QueryMessage;
import com.teltatra.bootstrap.engine.game.net.message.ReadyMessage;
import com.teltatra.bootstrap.engine.game.net.message.StartMessage;
import com.teltatra.bootstrap.engine.game.net.message.StateMessage;
import com.teltatra.bootstrap.engine.game.net.message.TickMessage;
import com.teltatra.bootstrap.engine.game.net.message.UpdateMessage;
import com.teltatra.bootstrap.engine.game.net.message.VersionMessage;
import com.teltatra.bootstrap.engine.game.net.message.WaveMessage;
import com.teltatra.bootstrap.engine.game.net.message.YieldMessage;
import com.teltatra.bootstrap.engine.game.net.message.ZoneChangeMessage;
import com.teltatra.bootstrap.engine.game.net.message.ZoomMessage;
import com.teltatra.bootstrap.engine.game.scene.SceneBounds;
import com.teltatra.bootstrap.engine.game.scene.SceneCamera;
import com.teltatra.bootstrap.engine.game.scene.SceneHeader;
import com.teltatra.bootstrap.engine.game.scene.SceneSettings;
import com.teltatra.bootstrap.engine.game.storage.GameStorageData;
import com.teltatra.bootstrap.engine.game.storage.StorageEntry;
import com.teltatra.bootstrap.engine.game.storage.StorageIndex;
import com.teltatra.bootstrap.engine.game.world.WorldState;
import com.teltatra.bootstrap.engine.game.world.effect.BlurEffect;
import com.teltatra.bootstrap.engine.game.world.effect.ColorEffect;
import com.teltatra.bootstrap.engine.game.world.effect.Effect2;
import com.teltatra.game.entity.Emitter2;
import com.teltatra.bootstrap.engine.game.world.effect.ShakeEffect;
import com.teltatra.effect.SpriteEffect;
import com.teltatra.bootstrap.engine.game.world.effect.TintEffect;
import com.teltatra.bootstrap.engine.game.world.entity.AccessNode;
import com.teltatra.game.entity.ActorEntity;
import com.teltatra.bootstrap.engine.game.world.entity.AdjustNode;
import com.teltatra.bootstrap.engine.game.world.entity.AimNode;
import com.teltatra.bootstrap.engine.game.world.entity.AlignNode;
import com.teltatra.bootstrap.engine.game.world.entity.AnchorNode;
import com.teltatra.game.entity.AnimatedSprite2;
import com.teltatra.bootstrap.engine.game.world.entity.ArcNode;
import com.teltatra.bootstrap.engine.game.world.entity.AreaNode;
import com.teltatra.bootstrap.engine.game.world.entity.AttachNode;
import com.teltatra.game.entity.Attachment;
import com.teltatra.bootstrap.engine.game.world.entity.BaseNode;
import com.teltatra.bootstrap.engine.game.world.entity.BeamNode;
import com.teltatra.bootstrap.engine.game.world.entity.BlockNode;
import com.teltatra.bootstrap.engine.game.world.entity.BounceNode;
import com.teltatra.game.entity.BouncingSprite;
import com.teltatra.bootstrap.engine.game.world.entity.BranchNode;
import com.teltatra.bootstrap.engine.game.world.entity.CameraNode;
import com.teltatra.bootstrap.engine.game.world.entity.ChainNode;
import com.teltatra.game.entity.Character;
import com.teltatra.game.entity.CircleEntity;
import com.teltatra.bootstrap.engine.game.world.entity.CollisionNode;
import com.teltatra.game.entity.ContactTrigger;
import com.teltatra.game.entity.CounterEntity;
import com.teltatra.game.entity.DampedMotion;
import com.teltatra.game.entity.DelayedTrigger;
import com.teltatra.game.entity.Effect;
import com.teltatra.bootstrap.engine.game.world.entity.EffectListMessage;
import com.teltatra.game.entity.EffectNode;
import com.teltatra.game.entity.Emitter;
import com.teltatra.game.entity.Entity;
import com.teltatra.bootstrap.engine.game.world.entity.FlagNode;
import com.teltatra.bootstrap.engine.game.world.entity.FollowerNode;
import com.teltatra.game.entity.ForceZone;
import com.teltatra.bootstrap.engine.game.world.entity.FrameNode;
import com.teltatra.bootstrap.engine.game.world.entity.GateNode;
import com.teltatra.bootstrap.engine.game.world.entity.GroupNode;
import com.teltatra.bootstrap.engine.game.world.entity.HingeNode;
import com.teltatra.bootstrap.engine.game.world.entity.IdleNode;
import com.teltatra.bootstrap.engine.game.world.entity.JointNode;
import com.teltatra.bootstrap.engine.game.world.entity.LaserEmitter;
import com.teltatra.bootstrap.engine.game.world.entity.LayerNode;
import com.teltatra.game.entity.Link;
import com.teltatra.bootstrap.engine.game.world.entity.MarkerNode;
import com.teltatra.bootstrap.engine.game.world.entity.NestNode;
import com.teltatra.bootstrap.engine.game.world.entity.OrbitNode;
import com.teltatra.bootstrap.engine.game.world.entity.OrientSprite;
import com.teltatra.bootstrap.engine.game.world.entity.OutlineNode;
import com.teltatra.game.entity.ParticleChain;
import com.teltatra.game.entity.ParticleEmitter;
import com.teltatra.game.entity.ParticleField;
import com.teltatra.game.entity.ParticleSystem;
import com.teltatra.bootstrap.engine.game.world.entity.PivotNode;
import com.teltatra.bootstrap.engine.game.world.entity.PoolNode;
import com.teltatra.game.entity.ProximityTrigger;
import com.teltatra.game.entity.Pulse;
import com.teltatra.bootstrap.engine.game.world.entity.PulseEffect;
import com.teltatra.bootstrap.engine.game.world.entity.QueueNode;
import com.teltatra.bootstrap.engine.game.world.entity.RailNode;
import com.teltatra.game.entity.RectEntity;
import com.teltatra.bootstrap.engine.game.world.entity.Rock;
import com.teltatra.bootstrap.engine.game.world.entity.RouteNode;
import com.teltatra.game.entity.ScaleEffect;
import com.teltatra.game.entity.Scaled;
import com.teltatra.game.entity.ScaledEntity;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.SceneObjectProxiBox;
import com.teltatra.game.entity.SceneObjectProxiCircle;
import com.teltatra.game.entity.SceneObjectProxiSphere;
import com.teltatra.game.entity.SceneObjectProxiSteering;
import com.teltatra.bootstrap.engine.game.world.entity.SensorNode;
import com.teltatra.game.entity.SequenceGroup;
import com.teltatra.game.entity.ShapeEntity;
import com.teltatra.game.entity.SizedRect;
import com.teltatra.bootstrap.engine.game.world.entity.SpawnNode;
import com.teltatra.game.entity.SpriteNode;
import com.teltatra.bootstrap.engine.game.world.entity.TargetNode;
import com.teltatra.game.entity.ThresholdEffect;
import com.teltatra.game.entity.TimerTrigger;
import com.teltatra.game.entity.TouchTrigger;
import com.teltatra.game.entity.TriggerArea;
import com.teltatra.bootstrap.engine.game.world.entity.TriggerGroupList;
import com.teltatra.game.entity.TriggerZone;
import com.teltatra.bootstrap.engine.game.world.entity.UnitNode;
import com.teltatra.bootstrap.engine.game.world.entity.VelocityNode;
import com.teltatra.bootstrap.engine.game.world.entity.WaveNode;
import com.teltatra.bootstrap.engine.game.world.entity.WaypointNode;
import com.teltatra.bootstrap.engine.game.world.resource.ResourceEntry;
import com.teltatra.engine.view.sprite.AngleTrigger;
import com.teltatra.bootstrap.engine.game.world.sprite.AreaTrigger;
import com.teltatra.bootstrap.engine.game.world.sprite.ChainTrigger;
import com.teltatra.bootstrap.engine.game.world.sprite.DistanceTrigger;
import com.teltatra.bootstrap.engine.game.world.sprite.GroupTrigger;
import com.teltatra.engine.view.sprite.IndexTrigger;
import com.teltatra.engine.view.sprite.RandomTimer;
import com.teltatra.bootstrap.engine.game.world.sprite.StateTrigger;
import com.teltatra.engine.view.sprite.TargetTrigger;
import com.teltatra.engine.view.sprite.TextButton;
import com.teltatra.engine.view.sprite.TextElement;
import com.teltatra.engine.view.sprite.Timer;
import com.teltatra.engine.view.sprite.ToggleTrigger;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.bootstrap.extras.ExtensionRecord;
import com.teltatra.bootstrap.loader.LoaderRecord;
import com.teltatra.bootstrap.loader.store.StoreEntry;
import com.teltatra.bootstrap.loader.store.StoreItem;
import com.teltatra.bootstrap.modules.ModuleRecord;
import com.teltatra.pool.ArrayRecord;
import com.teltatra.pool.BitmapFont;
import com.teltatra.pool.ContainerRecord;
import com.teltatra.bootstrap.pool.DataRecord;
import com.teltatra.bootstrap.pool.EntryRecord;
import com.teltatra.bootstrap.pool.FieldRecord;
import com.teltatra.pool.FontPack;
import com.teltatra.bootstrap.pool.HandleRecord;
import com.teltatra.pool.Message;
import com.teltatra.bootstrap.pool.NodeRecord;
import com.teltatra.bootstrap.pool.SettingKeys;
import com.teltatra.bootstrap.pool.SlotRecord;
import com.teltatra.bootstrap.pool.SpriteRecord;
import com.teltatra.bootstrap.pool.StateRecord;
import com.teltatra.bootstrap.pool.StatusRecord;
import com.teltatra.pool.ValueSlot;
import com.teltatra.pool.ZoneListMessage;
import com.teltatra.pool.ZoneMessage;
import com.teltatra.bootstrap.pool.records.PoolRecord;

/**
 * Maps a single int type id from the input to the message class it stands for. Every class named
 * in a case must be a Message, because each case returns its instance as the method's Message
 * result. Adding a type means adding one case whose id is not used elsewhere in the switch. A
 * repeated case label does not compile, so two types can never share an id here.
 */
public class MessageHandlerFactory {

    // Reads the type id from the input, creates the matching message and lets it read its own fields.
    public static Message createHandler(SettingKeys settings) {
        // Exactly one int is read here before any case runs, and the whole method consumes no
        // other input itself. Anything after the id belongs to the chosen message's own read. So
        // the writer must put the type id first, immediately followed by that type's fields, with
        // nothing in between.
        switch (settings.readInt()) {
            // The ids span the whole signed int range, negative values included, and the cases are
            // listed in ascending numeric order. Keeping that order makes a new id easy to place
            // and a clash easy to spot; the switch behaves the same in any order. Each id has to
            // match the one the writing side emits for the same class, so changing a number here
            // alone breaks decoding of that type.
            case -2126149909: {
                // create() runs before read(), so read() always fills a newly obtained instance
                // rather than a shared one held by this method. The object is returned only after
                // read() has finished. A caller therefore never sees a half-filled message from
                // this method unless read() itself throws, and in that case nothing is returned.
                StatusRecord message = StatusRecord.create();
                // read() is handed the same input this method read the id from, so the message
                // continues exactly where the id ended. How many bytes it consumes depends only on
                // that message's own format. If read() consumes too few or too many, the next call
                // to this method will take the wrong int as its type id.
                message.read(settings);
                return message;
            }
            case -2124032537: {
                OrbitNode message = OrbitNode.create();
                message.read(settings);
                return message;
            }
            case -2109121442: {
                GameStorageData message = GameStorageData.create();
                message.read(settings);
                return message;
            }
            case -2107789322: {
                AssignMessage message = AssignMessage.create();
                message.read(settings);
                return message;
            }
            case -2080826618: {
                ToggleTrigger message = ToggleTrigger.create();
                message.read(settings);
                return message;
            }
            case -2055066527: {
                TextElement message = TextElement.create();
                message.read(settings);
                return message;
            }
            case -2044348755: {
                AnimatedSprite2 message = AnimatedSprite2.create();
                message.read(settings);
                return message;
            }
            case -1992974588: {
                SpriteRecord message = SpriteRecord.create();
                message.read(settings);
                return message;
            }
            case -1983903485: {
                ParticleChain message = ParticleChain.create();
                message.read(settings);
                return message;
            }
            case -1966530379: {
                ScreenLayout message = ScreenLayout.create();
                message.read(settings);
                return message;
            }
            case -1941993868: {
                StartMessage message = StartMessage.create();
                message.read(settings);
                return message;
            }
            case -1923037709: {
                TouchTrigger message = TouchTrigger.create();
                message.read(settings);
                return message;
            }
            case -1917917532: {
                TickMessage message = TickMessage.create();
                message.read(settings);
                return message;
            }
            case -1914718123: {
                HandshakeMessage message = HandshakeMessage.create();
                message.read(settings);
                return message;
            }
            case -1873082680: {
                AvatarMessage message = AvatarMessage.create();
                message.read(settings);
                return message;
            }
            case -1849911630: {
                JoinMessage message = JoinMessage.create();
                message.read(settings);
                return message;
            }
            case -1847097886: {
                LinkElement message = LinkElement.create();
                message.read(settings);
                return message;
            }
            case -1839416078: {
                StateRecord message = StateRecord.create();
                message.read(settings);
                return message;
            }
            case -1816717300: {
                VersionMessage message = VersionMessage.create();
                message.read(settings);
                return message;
            }
            case -1814643320: {
                DelayedTrigger message = DelayedTrigger.create();
                message.read(settings);
                return message;
            }
            case -1783485128: {
                ModuleRecord message = ModuleRecord.create();
                message.read(settings);
                return message;
            }
            case -1742945509: {
                HandleRecord message = HandleRecord.create();
                message.read(settings);
                return message;
            }
            case -1735991723: {
                ZoomMessage message = ZoomMessage.create();
                message.read(settings);
                return message;
            }
            case -1708764970: {
                NoticeMessage message = NoticeMessage.create();
                message.read(settings);
                return message;
            }
            case -1702804138: {
                AssetMessage message = AssetMessage.create();
                message.read(settings);
                return message;
            }
            case -1677957633: {
                AwardMessage message = AwardMessage.create();
                message.read(settings);
                return message;
            }
            case -1660921963: {
                WorldState message = WorldState.create();
                message.read(settings);
                return message;
            }
            case -1637078380: {
                Scene message = Scene.create();
                message.read(settings);
                return message;
            }
            case -1633178384: {
                SlotRecord message = SlotRecord.create();
                message.read(settings);
                return message;
            }
            case -1621712558: {
                BalanceMessage message = BalanceMessage.create();
                message.read(settings);
                return message;
            }
            case -1593400458: {
                Follower message = Follower.create();
                message.read(settings);
                return message;
            }
            case -1545813979: {
                StoreItem message = StoreItem.create();
                message.read(settings);
                return message;
            }
            case -1541320280: {
                ArrivalMessage message = ArrivalMessage.create();
                message.read(settings);
                return message;
            }
            case -1527741881: {
                SceneSettings message = SceneSettings.create();
                message.read(settings);
                return message;
            }
            case -1527331943: {
                TriggerZone message = TriggerZone.create();
                message.read(settings);
                return message;
            }
            case -1518197852: {
                Hazard message = Hazard.create();
                message.read(settings);
                return message;
            }
            case -1503552567: {
                ClockEntity message = ClockEntity.create();
                message.read(settings);
                return message;
            }
            case -1500157230: {
                BeamNode message = BeamNode.create();
                message.read(settings);
                return message;
            }
            case -1459491425: {
                ParticleField message = ParticleField.create();
                message.read(settings);
                return message;
            }
            case -1437329858: {
                AnchorNode message = AnchorNode.create();
                message.read(settings);
                return message;
            }
            case -1432389996: {
                BuffMessage message = BuffMessage.create();
                message.read(settings);
                return message;
            }
            case -1426210100: {
                HealthMessage message = HealthMessage.create();
                message.read(settings);
                return message;
            }
            case -1425180541: {
                GroupTrigger message = GroupTrigger.create();
                message.read(settings);
                return message;
            }
            case -1414884754: {
                WaypointNode message = WaypointNode.create();
                message.read(settings);
                return message;
            }
            case -1413672398: {
                ExtensionRecord message = ExtensionRecord.create();
                message.read(settings);
                return message;
            }
            case -1395200901: {
                TimerTrigger message = TimerTrigger.create();
                message.read(settings);
                return message;
            }
            case -1343889855: {
                YieldMessage message = YieldMessage.create();
                message.read(settings);
                return message;
            }
            case -1309710839: {
                SceneNode message = SceneNode.create();
                message.read(settings);
                return message;
            }
            case -1295388950: {
                BroadcastMessage message = BroadcastMessage.create();
                message.read(settings);
                return message;
            }
            case -1289669537: {
                ConfigEntityList message = ConfigEntityList.create();
                message.read(settings);
                return message;
            }
            case -1276963263: {
                SceneObjectProxiCircle message = SceneObjectProxiCircle.create();
                message.read(settings);
                return message;
            }
            case -1274765467: {
                OrientSprite message = OrientSprite.create();
                message.read(settings);
                return message;
            }
            case -1266769824: {
                ShakeEffect message = ShakeEffect.create();
                message.read(settings);
                return message;
            }
            case -1257748546: {
                ArcNode message = ArcNode.create();
                message.read(settings);
                return message;
            }
            // Every case follows the same three steps: create, read, return. A new case that skips
            // read() would return a message with unread fields and leave them in the input, where
            // the next call would misread them as a type id.
            case -1254530091: {
                Pulse message = Pulse.create();
                message.read(settings);
                return message;
            }
            case -1239374652: {
                ContactTrigger message = ContactTrigger.create();
                message.read(settings);
                return message;
            }
            case -1230848791: {
                LeaveMessage message = LeaveMessage.create();
                message.read(settings);
                return message;
            }
            case -1223359871: {
                ColorEffect message = ColorEffect.create();
                message.read(settings);
                return message;
            }
            case -1223181521: {
                DampedMotion message = DampedMotion.create();
                message.read(settings);
                return message;
            }
            case -1216937772: {
                SceneObjectProxiSteering message = SceneObjectProxiSteering.create();
                message.read(settings);
                return message;
            }
            case -1204426377: {
                AngleTrigger message = AngleTrigger.create();
                message.read(settings);
                return message;
            }
            case -1198385153: {
                OutlineNode message = OutlineNode.create();
                message.read(settings);
                return message;
            }
            case -1188503449: {
                ImageElement message = ImageElement.create();
                message.read(settings);
                return message;
            }
            case -1177202044: {
                SpriteElement message = SpriteElement.create();
                message.read(settings);
                return message;
            }
            case -1163722853: {
                TriggerArea message = TriggerArea.create();
                message.read(settings);
                return message;
            }
            case -1163518577: {
                AbilityMessage message = AbilityMessage.create();
                message.read(settings);
                return message;
            }
            case -1161687584: {
                PulseEffect message = PulseEffect.create();
                message.read(settings);
                return message;
            }
            case -1154947036: {
                FireMessage message = FireMessage.create();
                message.read(settings);
                return message;
            }
            case -1141568778: {
                ForceZone message = ForceZone.create();
                message.read(settings);
                return message;
            }
            case -1100687580: {
                BarLabel message = BarLabel.create();
                message.read(settings);
                return message;
            }
            case -1093919323: {
                HighlightElement message = HighlightElement.create();
                message.read(settings);
                return message;
            }
            case -1085111729: {
                AreaNode message = AreaNode.create();
                message.read(settings);
                return message;
            }
            case -1079135858: {
                GrabMessage message = GrabMessage.create();
                message.read(settings);
                return message;
            }
            case -1069199521: {
                BranchNode message = BranchNode.create();
                message.read(settings);
                return message;
            }
            case -1028253860: {
                CounterEntity message = CounterEntity.create();
                message.read(settings);
                return message;
            }
            case -1027318824: {
                AnimationData message = AnimationData.create();
                message.read(settings);
                return message;
            }
            case -1016018243: {
                BonusMessage message = BonusMessage.create();
                message.read(settings);
                return message;
            }
            case -998139326: {
                SpriteEffect message = SpriteEffect.create();
                message.read(settings);
                return message;
            }
            case -996919601: {
                PoolRecord message = PoolRecord.create();
                message.read(settings);
                return message;
            }
            case -990165756: {
                Effect message = Effect.create();
                message.read(settings);
                return message;
            }
            case -944789228: {
                BattleMessage message = BattleMessage.create();
                message.read(settings);
                return message;
            }
            case -921270723: {
                ReadyMessage message = ReadyMessage.create();
                message.read(settings);
                return message;
            }
            case -918436774: {
                BoostMessage message = BoostMessage.create();
                message.read(settings);
                return message;
            }
            case -873695669: {
                RouteNode message = RouteNode.create();
                message.read(settings);
                return message;
            }
            case -821658351: {
                WaveMessage message = WaveMessage.create();
                message.read(settings);
                return message;
            }
            case -810264011: {
                ButtonElement message = ButtonElement.create();
                message.read(settings);
                return message;
            }
            case -809327829: {
                AckMessage message = AckMessage.create();
                message.read(settings);
                return message;
            }
            case -808514223: {
                AnswerMessage message = AnswerMessage.create();
                message.read(settings);
                return message;
            }
            case -751953223: {
                SceneList message = SceneList.create();
                message.read(settings);
                return message;
            }
            case -715721999: {
                BuyMessage message = BuyMessage.create();
                message.read(settings);
                return message;
            }
            case -700738335: {
                BoxMessage message = BoxMessage.create();
                message.read(settings);
                return message;
            }
            case -689299433: {
                SceneBounds message = SceneBounds.create();
                message.read(settings);
                return message;
            }
            case -677302834: {
                AmmoMessage message = AmmoMessage.create();
                message.read(settings);
                return message;
            }
            case -674390235: {
                TintEffect message = TintEffect.create();
                message.read(settings);
                return message;
            }
            case -598514571: {
                BeginMessage message = BeginMessage.create();
                message.read(settings);
                return message;
            }
            case -588472416: {
                EntryRecord message = EntryRecord.create();
                message.read(settings);
                return message;
            }
            case -583551510: {
                HingeNode message = HingeNode.create();
                message.read(settings);
                return message;
            }
            case -574828551: {
                EffectListMessage message = EffectListMessage.create();
                message.read(settings);
                return message;
            }
            case -564495295: {
                BlockMessage message = BlockMessage.create();
                message.read(settings);
                return message;
            }
            case -564399871: {
                CoreAction message = CoreAction.create();
                message.read(settings);
                return message;
            }
            case -550760939: {
                InputMessage message = InputMessage.create();
                message.read(settings);
                return message;
            }
            case -536413341: {
                CameraMessage message = CameraMessage.create();
                message.read(settings);
                return message;
            }
            case -530295766: {
                SpriteNode message = SpriteNode.create();
                message.read(settings);
                return message;
            }
            case -527829970: {
                AlertMessage message = AlertMessage.create();
                message.read(settings);
                return message;
            }
            case -517738994: {
                TargetNode message = TargetNode.create();
                message.read(settings);
                return message;
            }
            case -482359531: {
                ArrayRecord message = ArrayRecord.create();
                message.read(settings);
                return message;
            }
            case -473039247: {
                RailNode message = RailNode.create();
                message.read(settings);
                return message;
            }
            case -457184238: {
                Link message = Link.create();
                message.read(settings);
                return message;
            }
            case -453261748: {
                SceneEvent message = SceneEvent.create();
                message.read(settings);
                return message;
            }
            case -439355208: {
                ChainTrigger message = ChainTrigger.create();
                message.read(settings);
                return message;
            }
            case -411408281: {
                AgentMessage message = AgentMessage.create();
                message.read(settings);
                return message;
            }
            case -407801705: {
                BeaconMessage message = BeaconMessage.create();
                message.read(settings);
                return message;
            }
            case -375991028: {
                Timer message = Timer.create();
                message.read(settings);
                return message;
            }
            case -305403023: {
                DataRecord message = DataRecord.create();
                message.read(settings);
                return message;
            }
            case -289261283: {
                AimNode message = AimNode.create();
                message.read(settings);
                return message;
            }
            case -288654714: {
                Widget message = Widget.create();
                message.read(settings);
                return message;
            }
            case -277439438: {
                ScaledEntity message = ScaledEntity.create();
                message.read(settings);
                return message;
            }
            case -276718556: {
                SceneCamera message = SceneCamera.create();
                message.read(settings);
                return message;
            }
            case -257464424: {
                EffectNode message = EffectNode.create();
                message.read(settings);
                return message;
            }
            case -254836864: {
                BouncingSprite message = BouncingSprite.create();
                message.read(settings);
                return message;
            }
            case -239451058: {
                AttackMessage message = AttackMessage.create();
                message.read(settings);
                return message;
            }
            case -227380880: {
                NodeRecord message = NodeRecord.create();
                message.read(settings);
                return message;
            }
            case -201258187: {
                SceneGroup message = SceneGroup.create();
                message.read(settings);
                return message;
            }
            case -200356316: {
                WaveNode message = WaveNode.create();
                message.read(settings);
                return message;
            }
            case -198938579: {
                Entity message = Entity.create();
                message.read(settings);
                return message;
            }
            case -175114867: {
                ActorEntity message = ActorEntity.create();
                message.read(settings);
                return message;
            }
            case -172009248: {
                DamageMessage message = DamageMessage.create();
                message.read(settings);
                return message;
            }
            case -153053539: {
                ParticleSystem message = ParticleSystem.create();
                message.read(settings);
                return message;
            }
            case -99540048: {
                SizedRect message = SizedRect.create();
                message.read(settings);
                return message;
            }
            case -62371338: {
                Attachment message = Attachment.create();
                message.read(settings);
                return message;
            }
            case -54830867: {
                AnimatedElement message = AnimatedElement.create();
                message.read(settings);
                return message;
            }
            case -29586770: {
                BaseNode message = BaseNode.create();
                message.read(settings);
                return message;
            }
            case -28943225: {
                BridgeMessage message = BridgeMessage.create();
                message.read(settings);
                return message;
            }
            case -24440651: {
                SequenceGroup message = SequenceGroup.create();
                message.read(settings);
                return message;
            }
            case 6740489: {
                NestNode message = NestNode.create();
                message.read(settings);
                return message;
            }
            case 17803190: {
                IndexTrigger message = IndexTrigger.create();
                message.read(settings);
                return message;
            }
            case 23573886: {
                PositionMessage message = PositionMessage.create();
                message.read(settings);
                return message;
            }
            case 61312205: {
                FrameNode message = FrameNode.create();
                message.read(settings);
                return message;
            }
            case 67856395: {
                AdjustNode message = AdjustNode.create();
                message.read(settings);
                return message;
            }
            case 73386843: {
                TriggerGroupList message = TriggerGroupList.create();
                message.read(settings);
                return message;
            }
            case 80028382: {
                BanMessage message = BanMessage.create();
                message.read(settings);
                return message;
            }
            case 104782242: {
                PathEntity message = PathEntity.create();
                message.read(settings);
                return message;
            }
            case 108107286: {
                BeatMessage message = BeatMessage.create();
                message.read(settings);
                return message;
            }
            case 114362952: {
                AcquireMessage message = AcquireMessage.create();
                message.read(settings);
                return message;
            }
            case 119886098: {
                Vec2 message = Vec2.create();
                message.read(settings);
                return message;
            }
            case 135554020: {
                FollowerNode message = FollowerNode.create();
                message.read(settings);
                return message;
            }
            case 147749604: {
                StorageIndex message = StorageIndex.create();
                message.read(settings);
                return message;
            }
            case 162336281: {
                ScaleEffect message = ScaleEffect.create();
                message.read(settings);
                return message;
            }
            case 170522877: {
                AttachNode message = AttachNode.create();
                message.read(settings);
                return message;
            }
            case 175998569: {
                AllyMessage message = AllyMessage.create();
                message.read(settings);
                return message;
            }
            case 194276767: {
                Animation2 message = Animation2.create();
                message.read(settings);
                return message;
            }
            case 203921323: {
                BindMessage message = BindMessage.create();
                message.read(settings);
                return message;
            }
            case 204623951: {
                GateNode message = GateNode.create();
                message.read(settings);
                return message;
            }
            case 241396725: {
                Emitter2 message = Emitter2.create();
                message.read(settings);
                return message;
            }
            case 257104401: {
                FieldRecord message = FieldRecord.create();
                message.read(settings);
                return message;
            }
            case 295469680: {
                BlurEffect message = BlurEffect.create();
                message.read(settings);
                return message;
            }
            case 369306087: {
                LoaderRecord message = LoaderRecord.create();
                message.read(settings);
                return message;
            }
            case 373445167: {
                ResourceEntry message = ResourceEntry.create();
                message.read(settings);
                return message;
            }
            case 390403649: {
                TimelineEvent message = TimelineEvent.create();
                message.read(settings);
                return message;
            }
            case 425245414: {
                RandomTimer message = RandomTimer.create();
                message.read(settings);
                return message;
            }
            case 433574178: {
                BotMessage message = BotMessage.create();
                message.read(settings);
                return message;
            }
            case 434384024: {
                BounceNode message = BounceNode.create();
                message.read(settings);
                return message;
            }
            case 467970323: {
                GroupNode message = GroupNode.create();
                message.read(settings);
                return message;
            }
            case 488243973: {
                AccessNode message = AccessNode.create();
                message.read(settings);
                return message;
            }
            case 500642812: {
                StateMessage message = StateMessage.create();
                message.read(settings);
                return message;
            }
            case 548906832: {
                SceneManager message = SceneManager.create();
                message.read(settings);
                return message;
            }
            case 558608679: {
                ChatMessage message = ChatMessage.create();
                message.read(settings);
                return message;
            }
            case 568088515: {
                ScenePool message = ScenePool.create();
                message.read(settings);
                return message;
            }
            case 574618728: {
                BookmarkMessage message = BookmarkMessage.create();
                message.read(settings);
                return message;
            }
            case 588577121: {
                BuildMessage message = BuildMessage.create();
                message.read(settings);
                return message;
            }
            case 662431852: {
                PivotNode message = PivotNode.create();
                message.read(settings);
                return message;
            }
            case 677273965: {
                Cell message = Cell.create();
                message.read(settings);
                return message;
            }
            case 685006250: {
                ShapeEntity message = ShapeEntity.create();
                message.read(settings);
                return message;
            }
            case 769485608: {
                SceneObjectProxiSphere message = SceneObjectProxiSphere.create();
                message.read(settings);
                return message;
            }
            case 794845900: {
                OrderMessage message = OrderMessage.create();
                message.read(settings);
                return message;
            }
            case 797750576: {
                UnitNode message = UnitNode.create();
                message.read(settings);
                return message;
            }
            case 803508997: {
                ZoneChangeMessage message = ZoneChangeMessage.create();
                message.read(settings);
                return message;
            }
            case 807840076: {
                PanelElement message = PanelElement.create();
                message.read(settings);
                return message;
            }
            case 839171258: {
                ZoneMessage message = ZoneMessage.create();
                message.read(settings);
                return message;
            }
            case 876560858: {
                TextButton message = TextButton.create();
                message.read(settings);
                return message;
            }
            case 925698861: {
                ProximityTrigger message = ProximityTrigger.create();
                message.read(settings);
                return message;
            }
            case 945581242: {
                ConnectMessage message = ConnectMessage.create();
                message.read(settings);
                return message;
            }
            case 978271736: {
                BidMessage message = BidMessage.create();
                message.read(settings);
                return message;
            }
            case 992463127: {
                MoveMessage message = MoveMessage.create();
                message.read(settings);
                return message;
            }
            case 1017583998: {
                IdleNode message = IdleNode.create();
                message.read(settings);
                return message;
            }
            case 1022175925: {
                AddonRecord message = AddonRecord.create();
                message.read(settings);
                return message;
            }
            case 1034938416: {
                UpdateMessage message = UpdateMessage.create();
                message.read(settings);
                return message;
            }
            case 1110360062: {
                BadgeMessage message = BadgeMessage.create();
                message.read(settings);
                return message;
            }
            case 1110394147: {
                NameMessage message = NameMessage.create();
                message.read(settings);
                return message;
            }
            case 1116323386: {
                CameraNode message = CameraNode.create();
                message.read(settings);
                return message;
            }
            case 1210222525: {
                ContainerRecord message = ContainerRecord.create();
                message.read(settings);
                return message;
            }
            case 1238112344: {
                Rock message = Rock.create();
                message.read(settings);
                return message;
            }
            case 1248314201: {
                AnnounceMessage message = AnnounceMessage.create();
                message.read(settings);
                return message;
            }
            case 1248361313: {
                DistanceTrigger message = DistanceTrigger.create();
                message.read(settings);
                return message;
            }
            case 1255161775: {
                ChainNode message = ChainNode.create();
                message.read(settings);
                return message;
            }
            case 1293925606: {
                LayerNode message = LayerNode.create();
                message.read(settings);
                return message;
            }
            case 1332282715: {
                MarkerEvent message = MarkerEvent.create();
                message.read(settings);
                return message;
            }
            case 1335748845: {
                StorageEntry message = StorageEntry.create();
                message.read(settings);
                return message;
            }
            case 1339841343: {
                BitmapFont message = BitmapFont.create();
                message.read(settings);
                return message;
            }
            case 1376687053: {
                Region message = Region.create();
                message.read(settings);
                return message;
            }
            case 1403803563: {
                OptionMessage message = OptionMessage.create();
                message.read(settings);
                return message;
            }
            case 1405598285: {
                AlignNode message = AlignNode.create();
                message.read(settings);
                return message;
            }
            case 1420349581: {
                StoreEntry message = StoreEntry.create();
                message.read(settings);
                return message;
            }
            case 1423204166: {
                ApplyMessage message = ApplyMessage.create();
                message.read(settings);
                return message;
            }
            case 1429876598: {
                TriggerBase message = TriggerBase.create();
                message.read(settings);
                return message;
            }
            case 1432262249: {
                AreaTrigger message = AreaTrigger.create();
                message.read(settings);
                return message;
            }
            case 1461277913: {
                AdjustMessage message = AdjustMessage.create();
                message.read(settings);
                return message;
            }
            case 1465938136: {
                HighlightElement2 message = HighlightElement2.create();
                message.read(settings);
                return message;
            }
            case 1510175041: {
                BagMessage message = BagMessage.create();
                message.read(settings);
                return message;
            }
            case 1511790556: {
                ImpulseEvent message = ImpulseEvent.create();
                message.read(settings);
                return message;
            }
            case 1520127529: {
                ZoneListMessage message = ZoneListMessage.create();
                message.read(settings);
                return message;
            }
            case 1541689579: {
                FlagNode message = FlagNode.create();
                message.read(settings);
                return message;
            }
            case 1572414412: {
                TargetTrigger message = TargetTrigger.create();
                message.read(settings);
                return message;
            }
            case 1574857971: {
                VelocityNode message = VelocityNode.create();
                message.read(settings);
                return message;
            }
            case 1594221814: {
                LaserEmitter message = LaserEmitter.create();
                message.read(settings);
                return message;
            }
            case 1638009399: {
                BlastMessage message = BlastMessage.create();
                message.read(settings);
                return message;
            }
            case 1641555262: {
                BombMessage message = BombMessage.create();
                message.read(settings);
                return message;
            }
            case 1642715468: {
                SpawnNode message = SpawnNode.create();
                message.read(settings);
                return message;
            }
            case 1671651229: {
                FontPack message = FontPack.create();
                message.read(settings);
                return message;
            }
            case 1678950548: {
                ParticleEmitter message = ParticleEmitter.create();
                message.read(settings);
                return message;
            }
            case 1700347278: {
                StateTrigger message = StateTrigger.create();
                message.read(settings);
                return message;
            }
            case 1704733789: {
                ActionMessage message = ActionMessage.create();
                message.read(settings);
                return message;
            }
            case 1705022869: {
                JointNode message = JointNode.create();
                message.read(settings);
                return message;
            }
            case 1711726187: {
                CollisionNode message = CollisionNode.create();
                message.read(settings);
                return message;
            }
            case 1739546931: {
                QueueNode message = QueueNode.create();
                message.read(settings);
                return message;
            }
            case 1743158887: {
                BlockNode message = BlockNode.create();
                message.read(settings);
                return message;
            }
            case 1760322951: {
                Scaled message = Scaled.create();
                message.read(settings);
                return message;
            }
            case 1779525094: {
                GridItem message = GridItem.create();
                message.read(settings);
                return message;
            }
            case 1788928912: {
                RectEntity message = RectEntity.create();
                message.read(settings);
                return message;
            }
            case 1817808948: {
                BarrierMessage message = BarrierMessage.create();
                message.read(settings);
                return message;
            }
            case 1834338061: {
                MarkerNode message = MarkerNode.create();
                message.read(settings);
                return message;
            }
            case 1849239376: {
                TextLabel message = TextLabel.create();
                message.read(settings);
                return message;
            }
            case 1861394728: {
                AxisMessage message = AxisMessage.create();
                message.read(settings);
                return message;
            }
            case 1870277873: {
                PoolNode message = PoolNode.create();
                message.read(settings);
                return message;
            }
            case 1870531315: {
                ThresholdEffect message = ThresholdEffect.create();
                message.read(settings);
                return message;
            }
            case 1917158811: {
                BundleMessage message = BundleMessage.create();
                message.read(settings);
                return message;
            }
            case 1949340354: {
                Emitter message = Emitter.create();
                message.read(settings);
                return message;
            }
            case 1954761589: {
                KeyframeEvent message = KeyframeEvent.create();
                message.read(settings);
                return message;
            }
            case 1956695989: {
                Character message = Character.create();
                message.read(settings);
                return message;
            }
            case 1960612199: {
                QueryItem message = QueryItem.create();
                message.read(settings);
                return message;
            }
            case 1961384328: {
                EndMessage message = EndMessage.create();
                message.read(settings);
                return message;
            }
            case 1974203709: {
                Sprite message = Sprite.create();
                message.read(settings);
                return message;
            }
            case 1978427002: {
                ValueSlot message = ValueSlot.create();
                message.read(settings);
                return message;
            }
            case 1994402465: {
                AccountMessage message = AccountMessage.create();
                message.read(settings);
                return message;
            }
            case 1999623051: {
                AudioMessage message = AudioMessage.create();
                message.read(settings);
                return message;
            }
            case 2017629310: {
                SensorNode message = SensorNode.create();
                message.read(settings);
                return message;
            }
            case 2026964394: {
                SceneObjectProxiBox message = SceneObjectProxiBox.create();
                message.read(settings);
                return message;
            }
            case 2036808116: {
                AffectMessage message = AffectMessage.create();
                message.read(settings);
                return message;
            }
            case 2062700178: {
                CircleEntity message = CircleEntity.create();
                message.read(settings);
                return message;
            }
            case 2089039121: {
                KickMessage message = KickMessage.create();
                message.read(settings);
                return message;
            }
            case 2090704760: {
                AddMessage message = AddMessage.create();
                message.read(settings);
                return message;
            }
            case 2098353353: {
                QueryMessage message = QueryMessage.create();
                message.read(settings);
                return message;
            }
            case 2124283618: {
                SceneHeader message = SceneHeader.create();
                message.read(settings);
                return message;
            }
            case 2143008859: {
                Effect2 message = Effect2.create();
                message.read(settings);
                return message;
            }
            // An id with no matching case yields null, and only the four id bytes have been
            // consumed. The unknown message's fields are still in the input, because nothing here
            // knows their length. Callers have to handle the null result and must not keep
            // decoding from the same position as if the input were still aligned on a message
            // boundary.
            default:
                return null;
        }
    }

}
