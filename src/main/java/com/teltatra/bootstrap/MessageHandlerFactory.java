/*
 * Turns a stream of tagged records into typed objects. One signed integer id is read from a Reader
 * and matched against 254 fixed ids. The class tied to the matching id is obtained from its own
 * static factory and then reads its body from the same Reader. Classes from many packages,
 * including anim, pool, net.message, game.entity, ragdoll, stream.codec and engine.view.sprite,
 * share this single id space, so each id picks one class across all of them. Every result comes
 * back typed as Message, and an id with no branch yields null with only the id consumed. The id is
 * always read before any body, and what each readFields call consumes fixes where the next record
 * starts.
 */
package com.teltatra.bootstrap;

import com.teltatra.a.b.d.component.BaseConfig;
import com.teltatra.anim.AnimationData;
import com.teltatra.anim.Cell;
import com.teltatra.anim.Region;
import com.teltatra.anim.Scene;
import com.teltatra.a.b.d.component.CombatConfig;
import com.teltatra.anim.SceneList;
import com.teltatra.a.b.d.component.MotionConfig;
import com.teltatra.anim.Sprite;
import com.teltatra.animation.core.Animation2;
import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.anim.Header;
import com.teltatra.anim.Layer;
import com.teltatra.bootstrap.store.Packet;
import com.teltatra.bootstrap.store.messages.Reply;
import com.teltatra.bootstrap.store.messages.RouteMessage;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.effect.AnimatedEffect;
import com.teltatra.effect.HandleEffect;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.AnimatedElement;
import com.teltatra.game.entity.widget.BarLabel;
import com.teltatra.effect.TimedEffect;
import com.teltatra.game.entity.widget.ClockEntity;
import com.teltatra.game.entity.widget.HighlightElement;
import com.teltatra.effects.render.FloatArrayRecord;
import com.teltatra.engine.view.sprite.BranchTrigger;
import com.teltatra.game.entity.widget.LinkElement;
import com.teltatra.engine.view.sprite.CountTrigger;
import com.teltatra.game.entity.widget.SpriteElement;
import com.teltatra.engine.view.sprite.FadeToggle;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.engine.view.sprite.TimedTrigger;
import com.teltatra.engine.view.sprite.VisibilityTrigger;
import com.teltatra.game.entity.AlphaEffect;
import com.teltatra.game.entity.Character;
import com.teltatra.game.entity.BoxTurret;
import com.teltatra.game.entity.ClothSimulation;
import com.teltatra.game.entity.ControlNode;
import com.teltatra.game.entity.Cycle;
import com.teltatra.game.entity.FadeEffect;
import com.teltatra.game.entity.FlipModifier;
import com.teltatra.game.entity.FrameSelector;
import com.teltatra.game.entity.GlowRing;
import com.teltatra.game.entity.HotspotSprite;
import com.teltatra.game.entity.IndexNode;
import com.teltatra.game.entity.LaserTracker;
import com.teltatra.game.entity.LaserTurret;
import com.teltatra.game.entity.Lever;
import com.teltatra.game.entity.LinkedTarget;
import com.teltatra.game.entity.Magnet;
import com.teltatra.game.entity.OffsetEffect;
import com.teltatra.game.entity.OscillationModifier;
import com.teltatra.game.entity.PageSlider;
import com.teltatra.game.entity.PathNode;
import com.teltatra.game.entity.PathRider;
import com.teltatra.game.entity.PulseEffect;
import com.teltatra.game.entity.RadialTurret;
import com.teltatra.game.entity.Rope;
import com.teltatra.game.entity.RotationModifier;
import com.teltatra.game.entity.SelectGroup;
import com.teltatra.game.entity.SnailActor;
import com.teltatra.game.entity.SoundEffect;
import com.teltatra.game.entity.SpawnModifier;
import com.teltatra.game.entity.TargetTracker;
import com.teltatra.game.entity.ToggleModifier;
import com.teltatra.game.entity.TrackingProjectile;
import com.teltatra.game.entity.Turret;
import com.teltatra.game.entity.Turret2;
import com.teltatra.game.entity.TurretBehavior;
import com.teltatra.game.entity.VisibilityGroup;
import com.teltatra.game.entity.WaterEffectSettings;
import com.teltatra.game.entity.WaterRipple;
import com.teltatra.game.entity.WeightedGroup;
import com.teltatra.game.entity.WeightedTrigger;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.entity.widget.ChainedElement;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.EffectOverlay;
import com.teltatra.game.entity.widget.Gauge;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.game.scene.Transform;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.AckPacket;
import com.teltatra.net.message.ActiveFlagPacket;
import com.teltatra.game.entity.Follower;
import com.teltatra.net.message.ActiveRecord;
import com.teltatra.net.message.ArrayPacket;
import com.teltatra.net.message.BarePacket;
import com.teltatra.net.message.ImpulseEvent;
import com.teltatra.net.message.BaseMessage;
import com.teltatra.net.message.BasePacket;
import com.teltatra.net.message.BindMessage;
import com.teltatra.net.message.BindSceneAction;
import com.teltatra.net.message.ComponentResetOperation;
import com.teltatra.net.message.ComponentStateOperation;
import com.teltatra.net.message.ComponentToggleOperation;
import com.teltatra.net.message.ComponentValueOperation;
import com.teltatra.net.message.ConditionalRecord;
import com.teltatra.game.entity.PathEntity;
import com.teltatra.net.message.ContentMessage;
import com.teltatra.net.message.CountPacket;
import com.teltatra.net.message.CounterMessage;
import com.teltatra.net.message.DistanceAction;
import com.teltatra.net.message.EffectPacket;
import com.teltatra.net.message.AddEffectAction;
import com.teltatra.net.message.EmptyPacket;
import com.teltatra.net.message.EmptyRecord;
import com.teltatra.net.message.EnabledAmountRecord;
import com.teltatra.net.message.EnabledFlag;
import com.teltatra.net.message.EnabledFlagPacket;
import com.teltatra.net.message.EnabledRecord;
import com.teltatra.net.message.FindTargetAction;
import com.teltatra.net.message.FlagMessage;
import com.teltatra.net.message.FlagOperation;
import com.teltatra.net.message.FlagPair;
import com.teltatra.net.message.FlagSetter;
import com.teltatra.net.message.FlaggedPacket;
import com.teltatra.net.message.GiveItemAction;
import com.teltatra.net.message.GradientOperation;
import com.teltatra.net.message.HandlerAction;
import com.teltatra.net.message.HiddenFlagPacket;
import com.teltatra.net.message.IndexMessage;
import com.teltatra.game.entity.PathEmitterNode;
import com.teltatra.net.message.IndexPacket;
import com.teltatra.effect.SpriteEffect;
import com.teltatra.net.message.IndexedComponentOperation;
import com.teltatra.net.message.LayerOperation;
import com.teltatra.game.entity.ActorEntity;
import com.teltatra.net.message.LevelMessage;
import com.teltatra.net.message.LevelPacket;
import com.teltatra.net.message.LightingAction;
import com.teltatra.net.message.LinkTargetAction;
import com.teltatra.game.entity.StaticSprite;
import com.teltatra.net.message.LockedFlagPacket;
import com.teltatra.net.message.MutedFlagPacket;
import com.teltatra.net.message.NamedFlagRecord;
import com.teltatra.game.entity.Attachment;
import com.teltatra.net.message.NamedLookup;
import com.teltatra.net.message.NamedRefMessage;
import com.teltatra.net.message.ObjectRefMessage;
import com.teltatra.net.message.OffsetMessage;
import com.teltatra.game.entity.BouncingSprite;
import com.teltatra.net.message.PingPacket;
import com.teltatra.net.message.PingRequest;
import com.teltatra.net.message.PlainAction;
import com.teltatra.net.message.PlainRecord;
import com.teltatra.game.entity.CircleEntity;
import com.teltatra.net.message.RateSetting;
import com.teltatra.game.entity.ContactTrigger;
import com.teltatra.game.entity.CounterEntity;
import com.teltatra.game.entity.DampedMotion;
import com.teltatra.game.entity.DelayedTrigger;
import com.teltatra.game.entity.Effect;
import com.teltatra.net.message.ReadyFlagPacket;
import com.teltatra.game.entity.EffectNode;
import com.teltatra.game.entity.Emitter;
import com.teltatra.game.entity.Entity;
import com.teltatra.net.message.ReferenceOperation;
import com.teltatra.net.message.RefreshAction;
import com.teltatra.game.entity.ForceZone;
import com.teltatra.net.message.ResetTrigger;
import com.teltatra.net.message.ScaledTrigger;
import com.teltatra.net.message.ScoredCounter;
import com.teltatra.net.message.SetTargetAction;
import com.teltatra.net.message.SetValueAction;
import com.teltatra.net.message.SpawnTrigger;
import com.teltatra.net.message.SpeedAction;
import com.teltatra.net.message.StyleOperation;
import com.teltatra.game.entity.Link;
import com.teltatra.net.message.TargetedBindMessage;
import com.teltatra.net.message.TextPacket;
import com.teltatra.net.message.TextTargetPacket;
import com.teltatra.net.message.ToggleAction;
import com.teltatra.net.message.ToggleFlagPacket;
import com.teltatra.game.entity.ParticleChain;
import com.teltatra.game.entity.ParticleEmitter;
import com.teltatra.game.entity.ParticleField;
import com.teltatra.game.entity.ParticleSystem;
import com.teltatra.net.message.ToggleIndexPacket;
import com.teltatra.net.message.ToggleMessage;
import com.teltatra.game.entity.ProximityTrigger;
import com.teltatra.game.entity.Pulse;
import com.teltatra.net.message.ToggleRecord;
import com.teltatra.net.message.ValueRefMessage;
import com.teltatra.net.message.VisibilityOperation;
import com.teltatra.game.entity.RectEntity;
import com.teltatra.net.message.VisibleFlag;
import com.teltatra.net.message.VisibleFlagPacket;
import com.teltatra.game.entity.ScaleEffect;
import com.teltatra.game.entity.Scaled;
import com.teltatra.game.entity.ScaledEntity;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.SceneObjectProxiBox;
import com.teltatra.game.entity.SceneObjectProxiCircle;
import com.teltatra.game.entity.SceneObjectProxiSphere;
import com.teltatra.game.entity.SceneObjectProxiSteering;
import com.teltatra.net.message.ZoneEnterEvent;
import com.teltatra.game.entity.SequenceGroup;
import com.teltatra.game.entity.ShapeEntity;
import com.teltatra.game.entity.SizedRect;
import com.teltatra.pool.Animation;
import com.teltatra.game.entity.SpriteNode;
import com.teltatra.pool.CurveSet;
import com.teltatra.game.entity.ThresholdEffect;
import com.teltatra.game.entity.TimerTrigger;
import com.teltatra.game.entity.TouchTrigger;
import com.teltatra.game.entity.TriggerArea;
import com.teltatra.pool.EffectRecord;
import com.teltatra.game.entity.TriggerZone;
import com.teltatra.pool.NamedCountMessage;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SceneData;
import com.teltatra.pool.SpriteData;
import com.teltatra.pool.SpriteState;
import com.teltatra.engine.view.sprite.AngleTrigger;
import com.teltatra.pool.TextData;
import com.teltatra.profile.ProfileRecord;
import com.teltatra.ragdoll.Bone;
import com.teltatra.ragdoll.Hazard;
import com.teltatra.engine.view.sprite.IndexTrigger;
import com.teltatra.engine.view.sprite.RandomTimer;
import com.teltatra.ragdoll.SlotEntry;
import com.teltatra.engine.view.sprite.TargetTrigger;
import com.teltatra.engine.view.sprite.TextButton;
import com.teltatra.engine.view.sprite.TextElement;
import com.teltatra.engine.view.sprite.Timer;
import com.teltatra.engine.view.sprite.ToggleTrigger;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.bootstrap.extras.ExtensionRecord;
import com.teltatra.ragdoll.Stick;
import com.teltatra.scene.actor.ResourceRef;
import com.teltatra.stream.codec.GameStorageData;
import com.teltatra.stream.codec.GameStorageInfo;
import com.teltatra.pool.ArrayRecord;
import com.teltatra.pool.BitmapFont;
import com.teltatra.pool.ContainerRecord;
import com.teltatra.stream.codec.LocaleInfo;
import com.teltatra.subtitles.SubtitleTrack;
import com.teltatra.pool.FontPack;
import com.teltatra.pool.Message;
import com.teltatra.pool.ValueSlot;
import com.teltatra.pool.ZoneListMessage;
import com.teltatra.pool.ZoneMessage;

/**
 * Has no fields and a single static method, so it keeps nothing between calls; the only state that
 * changes is the position inside the Reader passed to createHandler. Callers never need an
 * instance. Calls made with different Readers do not affect each other through this class.
 */
public class MessageHandlerFactory {

    // Reads the type id from the input, creates the matching message and lets it read its own fields.
    public static Message createHandler(Reader settings) {
        // The id is read exactly once, before any object exists, and it is the only key for the
        // choice. readInt gives a signed int, so the negative labels are as valid as the positive
        // ones. The 254 labels run in ascending numeric order from -2126149909 to 2143008859.
        // Keeping a new label in its sorted slot makes a repeated id easy to spot, and a repeated
        // label would not compile anyway. A null settings throws NullPointerException here, before
        // any branch runs. Nothing in the method catches exceptions, so any failure inside readInt
        // reaches the caller unchanged.
        switch (settings.readInt()) {
            // Each case has its own braces, so every branch can declare a local named message with
            // a different type; without the braces these declarations would share the switch's
            // scope and clash. Each block also ends in return, which is why no break appears. A
            // block that lost its return would fall into the next case, run a second factory and a
            // second readFields on the same stream, and return the second object.
            case -2126149909: {
                // Every branch takes the same three steps: get an instance from the class's static
                // factory, let it read its body from settings, return it. The factory takes no
                // Reader argument, so here only readFields is handed the stream. The local keeps
                // the concrete type, and the return widens it to Message. That compiles only
                // because every class named in these branches is assignable to Message.
                SpriteState message = SpriteState.create();
                // Whatever readFields takes from settings decides where the next record begins. If
                // it reads fewer or more values than were written for this type, the next
                // createHandler call on the same Reader treats part of a body as an id. That value
                // then either matches no label and gives null, or matches one and builds the wrong
                // class. An exception thrown by readFields leaves the method, and the half-read
                // instance never reaches the caller.
                message.readFields(settings);
                // Returning straight from the branch ends the method. No later step checks or
                // adjusts the object, so the state readFields leaves behind is exactly what the
                // caller receives.
                return message;
            }
            case -2124032537: {
                // Factory names are not uniform. This branch uses newTurret; others use create,
                // createX or newX forms, zero, createEmpty, or numbered names. When adding or
                // editing a case, call the exact factory of that class rather than copying a
                // neighbour's pattern.
                Turret message = Turret.newTurret();
                message.readFields(settings);
                return message;
            }
            case -2109121442: {
                // GameStorageData comes from stream.codec, while the branches around it build
                // anim, net.message and game.entity classes. The switch draws no line between
                // these groups. A new id therefore has to differ from every label in the whole
                // list, not only from those of its own package.
                GameStorageData message = GameStorageData.create();
                message.readFields(settings);
                return message;
            }
            case -2107789322: {
                IndexPacket message = IndexPacket.createIndex();
                message.readFields(settings);
                return message;
            }
            case -2080826618: {
                ToggleTrigger message = ToggleTrigger.newToggleTrigger();
                message.readFields(settings);
                return message;
            }
            case -2055066527: {
                TextElement message = TextElement.createTextElement();
                message.readFields(settings);
                return message;
            }
            case -2044348755: {
                StaticSprite message = StaticSprite.create();
                message.readFields(settings);
                return message;
            }
            case -1992974588: {
                SceneData message = SceneData.create();
                message.readFields(settings);
                return message;
            }
            case -1983903485: {
                ParticleChain message = ParticleChain.create();
                message.readFields(settings);
                return message;
            }
            case -1966530379: {
                // Two classes named Anchor are built here. This branch uses the one in
                // scene.sprite, and the branch for -1085111729 uses the one in game.entity.
                // Neither is imported, so both are written out in full. Only the id keeps them
                // apart: swapping the two class names would hand each body to the other class's
                // readFields.
                com.teltatra.scene.sprite.Anchor message = com.teltatra.scene.sprite.Anchor.create();
                message.readFields(settings);
                return message;
            }
            case -1941993868: {
                BasePacket message = BasePacket.create();
                message.readFields(settings);
                return message;
            }
            case -1923037709: {
                TouchTrigger message = TouchTrigger.createTouchTrigger();
                message.readFields(settings);
                return message;
            }
            case -1917917532: {
                FlagPair message = FlagPair.createFlagPair();
                message.readFields(settings);
                return message;
            }
            case -1914718123: {
                TextPacket message = TextPacket.create();
                message.readFields(settings);
                return message;
            }
            case -1873082680: {
                LevelPacket message = LevelPacket.create();
                message.readFields(settings);
                return message;
            }
            case -1849911630: {
                NamedRefMessage message = NamedRefMessage.createNamedRefMessage();
                message.readFields(settings);
                return message;
            }
            case -1847097886: {
                LinkElement message = LinkElement.create();
                message.readFields(settings);
                return message;
            }
            case -1839416078: {
                NamedCountMessage message = NamedCountMessage.create();
                message.readFields(settings);
                return message;
            }
            case -1816717300: {
                ScoredCounter message = ScoredCounter.createScoredCounter();
                message.readFields(settings);
                return message;
            }
            case -1814643320: {
                DelayedTrigger message = DelayedTrigger.create();
                message.readFields(settings);
                return message;
            }
            case -1783485128: {
                ProfileRecord message = ProfileRecord.create();
                message.readFields(settings);
                return message;
            }
            case -1742945509: {
                EffectRecord message = EffectRecord.create();
                message.readFields(settings);
                return message;
            }
            case -1735991723: {
                EnabledAmountRecord message = EnabledAmountRecord.createEnabledAmount();
                message.readFields(settings);
                return message;
            }
            case -1708764970: {
                GiveItemAction message = GiveItemAction.create();
                message.readFields(settings);
                return message;
            }
            case -1702804138: {
                MutedFlagPacket message = MutedFlagPacket.createMutedFlag();
                message.readFields(settings);
                return message;
            }
            case -1677957633: {
                EmptyRecord message = EmptyRecord.createEmpty();
                // EmptyRecord still has readFields called on it, like every other class. The
                // branch never skips the call, so that class's readFields alone decides whether
                // anything after the id is consumed. EmptyPacket under 175998569 and BarePacket
                // under 1248314201 are handled the same way.
                message.readFields(settings);
                return message;
            }
            case -1660921963: {
                Transform message = Transform.create();
                message.readFields(settings);
                return message;
            }
            case -1637078380: {
                Scene message = Scene.create();
                message.readFields(settings);
                return message;
            }
            case -1633178384: {
                TextData message = TextData.create();
                message.readFields(settings);
                return message;
            }
            case -1621712558: {
                BindSceneAction message = BindSceneAction.create();
                message.readFields(settings);
                return message;
            }
            case -1593400458: {
                FlagSetter message = FlagSetter.createFlagSetter();
                message.readFields(settings);
                return message;
            }
            case -1545813979: {
                // Reply comes from this package's own store.messages subpackage. So do
                // RouteMessage under 1420349581 and, from store, Packet under 369306087. They are
                // dispatched like every other class, with no separate path for local types.
                Reply message = Reply.create();
                message.readFields(settings);
                return message;
            }
            case -1541320280: {
                HiddenFlagPacket message = HiddenFlagPacket.createHiddenFlag();
                message.readFields(settings);
                return message;
            }
            case -1527741881: {
                MotionConfig message = MotionConfig.createMotion();
                message.readFields(settings);
                return message;
            }
            case -1527331943: {
                // TriggerZone is obtained through create61. Numbered factory names recur in nine
                // other branches: create50 for FrameSelector, create51 for Effect, create52 for
                // ScaleEffect, create53 for FadeEffect, create54 for OffsetEffect, create55 for
                // ThresholdEffect, create56 for ParticleField, create59 for EffectNode and
                // create62 for ForceZone. Each one is a static member of the class it is called
                // on.
                TriggerZone message = TriggerZone.create61();
                message.readFields(settings);
                return message;
            }
            case -1518197852: {
                Listener message = Listener.create();
                message.readFields(settings);
                return message;
            }
            case -1503552567: {
                ClockEntity message = ClockEntity.create();
                message.readFields(settings);
                return message;
            }
            case -1500157230: {
                AlphaEffect message = AlphaEffect.create();
                message.readFields(settings);
                return message;
            }
            case -1459491425: {
                ParticleField message = ParticleField.create56();
                message.readFields(settings);
                return message;
            }
            case -1437329858: {
                TurretBehavior message = TurretBehavior.create();
                message.readFields(settings);
                return message;
            }
            case -1432389996: {
                // BaseMessage is obtained through createNamed, not a plain create. The factory
                // chosen here decides which instance readFields starts from. Replacing it with
                // another factory of the same class can change what this branch returns even when
                // the body that follows is identical.
                BaseMessage message = BaseMessage.createNamed();
                message.readFields(settings);
                return message;
            }
            case -1426210100: {
                // Go by the declared type, not the factory name. This id yields a SpeedAction, and
                // SpeedAction's readFields consumes the body. DistanceAction with
                // createFloatMessage, under -1079135858, is read the same way.
                SpeedAction message = SpeedAction.createScaledFlagMessage();
                message.readFields(settings);
                return message;
            }
            case -1425180541: {
                FadeToggle message = FadeToggle.create();
                message.readFields(settings);
                return message;
            }
            case -1414884754: {
                PathRider message = PathRider.createPathRider();
                message.readFields(settings);
                return message;
            }
            case -1413672398: {
                ExtensionRecord message = ExtensionRecord.create();
                message.readFields(settings);
                return message;
            }
            case -1395200901: {
                TimerTrigger message = TimerTrigger.createTimerTrigger();
                message.readFields(settings);
                return message;
            }
            case -1343889855: {
                RateSetting message = RateSetting.createRateSetting();
                message.readFields(settings);
                return message;
            }
            // The unqualified SceneNode here is game.entity.SceneNode from the imports. The pool
            // package's SceneNode has its own id, -227380880, and is spelled in full in that
            // branch. Java rejects two single-type imports with the same simple name, so one of
            // the two classes must be written with its package wherever it appears.
            case -1309710839: {
                SceneNode message = SceneNode.create();
                message.readFields(settings);
                return message;
            }
            case -1295388950: {
                ResetTrigger message = ResetTrigger.createReset();
                message.readFields(settings);
                return message;
            }
            case -1289669537: {
                ConfigEntityList message = ConfigEntityList.create();
                message.readFields(settings);
                return message;
            }
            case -1276963263: {
                SceneObjectProxiCircle message = SceneObjectProxiCircle.createCircle();
                message.readFields(settings);
                return message;
            }
            case -1274765467: {
                LaserTracker message = LaserTracker.newLaserTracker();
                message.readFields(settings);
                return message;
            }
            case -1266769824: {
                // This is effect.EffectBase; game.entity.EffectBase is built under 1238112344.
                // Neither is imported by its simple name, so both branches give the full package,
                // and the id alone decides which of the two classes receives the body.
                com.teltatra.effect.EffectBase message = com.teltatra.effect.EffectBase.create();
                message.readFields(settings);
                return message;
            }
            case -1257748546: {
                TrackingProjectile message = TrackingProjectile.create();
                message.readFields(settings);
                return message;
            }
            case -1254530091: {
                Pulse message = Pulse.create();
                message.readFields(settings);
                return message;
            }
            case -1239374652: {
                ContactTrigger message = ContactTrigger.createContactTrigger();
                message.readFields(settings);
                return message;
            }
            case -1230848791: {
                LevelMessage message = LevelMessage.createLevelMessage();
                message.readFields(settings);
                return message;
            }
            case -1223359871: {
                // This is effect.AnimatedSprite. The class with the same simple name in
                // game.entity belongs to the branch for 170522877, and the two are not
                // interchangeable on read.
                com.teltatra.effect.AnimatedSprite message = com.teltatra.effect.AnimatedSprite.create();
                message.readFields(settings);
                return message;
            }
            case -1223181521: {
                DampedMotion message = DampedMotion.create();
                message.readFields(settings);
                return message;
            }
            case -1216937772: {
                SceneObjectProxiSteering message = SceneObjectProxiSteering.createSteering();
                message.readFields(settings);
                return message;
            }
            case -1204426377: {
                AngleTrigger message = AngleTrigger.newAngleTrigger();
                message.readFields(settings);
                return message;
            }
            case -1198385153: {
                ToggleModifier message = ToggleModifier.create();
                message.readFields(settings);
                return message;
            }
            case -1188503449: {
                Gauge message = Gauge.create();
                message.readFields(settings);
                return message;
            }
            case -1177202044: {
                SpriteElement message = SpriteElement.create();
                message.readFields(settings);
                return message;
            }
            case -1163722853: {
                TriggerArea message = TriggerArea.create();
                message.readFields(settings);
                return message;
            }
            case -1163518577: {
                EffectPacket message = EffectPacket.create();
                message.readFields(settings);
                return message;
            }
            case -1161687584: {
                // PulseEffect here resolves to the imported game.entity.PulseEffect. The effect
                // package's PulseEffect is the last branch, under 2143008859, and is spelled out
                // in full there for the same import reason as SceneNode.
                PulseEffect message = PulseEffect.create();
                message.readFields(settings);
                return message;
            }
            case -1154947036: {
                FlagMessage message = FlagMessage.createFlagMessage();
                message.readFields(settings);
                return message;
            }
            case -1141568778: {
                ForceZone message = ForceZone.create62();
                message.readFields(settings);
                return message;
            }
            case -1100687580: {
                BarLabel message = BarLabel.createBarLabel();
                message.readFields(settings);
                return message;
            }
            case -1093919323: {
                HighlightElement message = HighlightElement.create();
                message.readFields(settings);
                return message;
            }
            case -1085111729: {
                com.teltatra.game.entity.Anchor message = com.teltatra.game.entity.Anchor.create();
                message.readFields(settings);
                return message;
            }
            case -1079135858: {
                // The caller receives this DistanceAction with the static type Message only. To
                // reach DistanceAction's own members, it has to test the runtime class with
                // instanceof or cast. This applies to every branch, since the method's signature
                // carries no more detail than Message.
                DistanceAction message = DistanceAction.createFloatMessage();
                message.readFields(settings);
                return message;
            }
            case -1069199521: {
                Rope message = Rope.create();
                message.readFields(settings);
                return message;
            }
            case -1028253860: {
                CounterEntity message = CounterEntity.createCounterEntity();
                message.readFields(settings);
                return message;
            }
            case -1027318824: {
                AnimationData message = AnimationData.create();
                message.readFields(settings);
                return message;
            }
            case -1016018243: {
                ComponentStateOperation message = ComponentStateOperation.createStateful();
                message.readFields(settings);
                return message;
            }
            case -998139326: {
                SpriteEffect message = SpriteEffect.create();
                message.readFields(settings);
                return message;
            }
            case -996919601: {
                FloatArrayRecord message = FloatArrayRecord.create();
                message.readFields(settings);
                return message;
            }
            case -990165756: {
                Effect message = Effect.create51();
                message.readFields(settings);
                return message;
            }
            case -944789228: {
                GradientOperation message = GradientOperation.createMapped();
                message.readFields(settings);
                return message;
            }
            case -921270723: {
                NamedLookup message = NamedLookup.createNamedLookup();
                message.readFields(settings);
                return message;
            }
            case -918436774: {
                ToggleRecord message = ToggleRecord.createToggle();
                message.readFields(settings);
                return message;
            }
            case -873695669: {
                FlipModifier message = FlipModifier.create();
                message.readFields(settings);
                return message;
            }
            case -821658351: {
                VisibleFlag message = VisibleFlag.createVisibleFlag();
                message.readFields(settings);
                return message;
            }
            case -810264011: {
                EffectOverlay message = EffectOverlay.create();
                message.readFields(settings);
                return message;
            }
            case -809327829: {
                FlaggedPacket message = FlaggedPacket.createFlagged();
                message.readFields(settings);
                return message;
            }
            case -808514223: {
                EnabledRecord message = EnabledRecord.createEnabled();
                message.readFields(settings);
                return message;
            }
            case -751953223: {
                SceneList message = SceneList.create();
                message.readFields(settings);
                return message;
            }
            case -715721999: {
                ComponentValueOperation message = ComponentValueOperation.createValued();
                message.readFields(settings);
                return message;
            }
            case -700738335: {
                ComponentToggleOperation message = ComponentToggleOperation.createComponent();
                message.readFields(settings);
                return message;
            }
            case -689299433: {
                SceneConfig message = SceneConfig.createScene();
                message.readFields(settings);
                return message;
            }
            case -677302834: {
                ActiveFlagPacket message = ActiveFlagPacket.createActiveFlag();
                message.readFields(settings);
                return message;
            }
            case -674390235: {
                AnimatedEffect message = AnimatedEffect.create();
                message.readFields(settings);
                return message;
            }
            case -598514571: {
                ScaledTrigger message = ScaledTrigger.createScaled();
                message.readFields(settings);
                return message;
            }
            case -588472416: {
                Animation message = Animation.create();
                message.readFields(settings);
                return message;
            }
            case -583551510: {
                LaserTurret message = LaserTurret.create();
                message.readFields(settings);
                return message;
            }
            case -574828551: {
                IndexNode message = IndexNode.newIndexNode();
                message.readFields(settings);
                return message;
            }
            case -564495295: {
                StyleOperation message = StyleOperation.createIndexed();
                message.readFields(settings);
                return message;
            }
            case -564399871: {
                // The type is chosen from the id alone: no branch looks at any part of the body
                // before picking a class. Two records with the same id always go to the same
                // class, whatever their contents.
                Action message = Action.create();
                message.readFields(settings);
                return message;
            }
            case -550760939: {
                ContentMessage message = ContentMessage.createContentMessage();
                message.readFields(settings);
                return message;
            }
            case -536413341: {
                ComponentResetOperation message = ComponentResetOperation.createResettable();
                message.readFields(settings);
                return message;
            }
            case -530295766: {
                SpriteNode message = SpriteNode.create();
                message.readFields(settings);
                return message;
            }
            case -527829970: {
                AddEffectAction message = AddEffectAction.create();
                message.readFields(settings);
                return message;
            }
            case -517738994: {
                LinkedTarget message = LinkedTarget.newLinkedTarget();
                message.readFields(settings);
                return message;
            }
            case -482359531: {
                ArrayRecord message = ArrayRecord.create();
                message.readFields(settings);
                return message;
            }
            case -473039247: {
                WaterEffectSettings message = WaterEffectSettings.createSettings();
                message.readFields(settings);
                return message;
            }
            case -457184238: {
                Link message = Link.create();
                message.readFields(settings);
                return message;
            }
            case -453261748: {
                // SlotEntry starts from createEmpty, as Stick does under 390403649. After that the
                // branch is identical to the others: readFields on the same settings, then return.
                SlotEntry message = SlotEntry.createEmpty();
                message.readFields(settings);
                return message;
            }
            case -439355208: {
                VisibilityTrigger message = VisibilityTrigger.newVisibilityTrigger();
                message.readFields(settings);
                return message;
            }
            case -411408281: {
                EnabledFlagPacket message = EnabledFlagPacket.createEnabledFlag();
                message.readFields(settings);
                return message;
            }
            case -407801705: {
                ReferenceOperation message = ReferenceOperation.createReferenced();
                message.readFields(settings);
                return message;
            }
            case -375991028: {
                Timer message = Timer.createTimer();
                message.readFields(settings);
                return message;
            }
            case -305403023: {
                SpriteData message = SpriteData.create();
                message.readFields(settings);
                return message;
            }
            case -289261283: {
                TargetTracker message = TargetTracker.newTargetTracker();
                message.readFields(settings);
                return message;
            }
            case -288654714: {
                Widget message = Widget.create();
                message.readFields(settings);
                return message;
            }
            case -277439438: {
                ScaledEntity message = ScaledEntity.createScaledEntity();
                message.readFields(settings);
                return message;
            }
            case -276718556: {
                CombatConfig message = CombatConfig.createCombat();
                message.readFields(settings);
                return message;
            }
            case -257464424: {
                EffectNode message = EffectNode.create59();
                message.readFields(settings);
                return message;
            }
            case -254836864: {
                BouncingSprite message = BouncingSprite.create();
                message.readFields(settings);
                return message;
            }
            case -239451058: {
                TextTargetPacket message = TextTargetPacket.create();
                message.readFields(settings);
                return message;
            }
            case -227380880: {
                com.teltatra.pool.SceneNode message = com.teltatra.pool.SceneNode.create();
                message.readFields(settings);
                return message;
            }
            case -201258187: {
                Layer message = Layer.create();
                message.readFields(settings);
                return message;
            }
            case -200356316: {
                RadialTurret message = RadialTurret.newRadialTurret();
                message.readFields(settings);
                return message;
            }
            case -198938579: {
                Entity message = Entity.create();
                message.readFields(settings);
                return message;
            }
            case -175114867: {
                ActorEntity message = ActorEntity.createActorEntity();
                message.readFields(settings);
                return message;
            }
            case -172009248: {
                CounterMessage message = CounterMessage.createCounterMessage();
                message.readFields(settings);
                return message;
            }
            case -153053539: {
                ParticleSystem message = ParticleSystem.create();
                message.readFields(settings);
                return message;
            }
            case -99540048: {
                SizedRect message = SizedRect.createSizedRect();
                message.readFields(settings);
                return message;
            }
            case -62371338: {
                Attachment message = Attachment.create();
                message.readFields(settings);
                return message;
            }
            case -54830867: {
                AnimatedElement message = AnimatedElement.createAnimated();
                message.readFields(settings);
                return message;
            }
            case -29586770: {
                FrameSelector message = FrameSelector.create50();
                message.readFields(settings);
                return message;
            }
            case -28943225: {
                HandlerAction message = HandlerAction.create();
                message.readFields(settings);
                return message;
            }
            case -24440651: {
                SequenceGroup message = SequenceGroup.create();
                message.readFields(settings);
                return message;
            }
            case 6740489: {
                // 6740489 is the smallest non-negative label, and every case above it has a
                // negative id. The value 0 is not among the labels. A zero read where an id is
                // expected therefore lands in default and returns null, as does 6740490 or any
                // other value that differs from every label.
                RotationModifier message = RotationModifier.create();
                message.readFields(settings);
                return message;
            }
            case 17803190: {
                IndexTrigger message = IndexTrigger.createIndexTrigger();
                message.readFields(settings);
                return message;
            }
            case 23573886: {
                ValueRefMessage message = ValueRefMessage.createValueRefMessage();
                message.readFields(settings);
                return message;
            }
            case 61312205: {
                WeightedTrigger message = WeightedTrigger.create();
                message.readFields(settings);
                return message;
            }
            case 67856395: {
                Lever message = Lever.create();
                message.readFields(settings);
                return message;
            }
            case 73386843: {
                SpawnModifier message = SpawnModifier.create();
                message.readFields(settings);
                return message;
            }
            case 80028382: {
                ZoneEnterEvent message = ZoneEnterEvent.createDelay();
                message.readFields(settings);
                return message;
            }
            case 104782242: {
                IndexedComponentOperation message = IndexedComponentOperation.createIndexedComponent();
                message.readFields(settings);
                return message;
            }
            case 108107286: {
                SpawnTrigger message = SpawnTrigger.createSpawn();
                message.readFields(settings);
                return message;
            }
            case 114362952: {
                LockedFlagPacket message = LockedFlagPacket.createLockedFlag();
                message.readFields(settings);
                return message;
            }
            case 119886098: {
                // Worked example: if readInt returns 119886098, the switch jumps here. Vec2.zero()
                // supplies the instance, readFields reads the values that follow the id, and the
                // caller gets a Message whose runtime class is Vec2. Vec2 is the only branch whose
                // starting instance comes from a method named zero.
                Vec2 message = Vec2.zero();
                message.readFields(settings);
                return message;
            }
            case 135554020: {
                Follower message = Follower.createFollower();
                message.readFields(settings);
                return message;
            }
            case 147749604: {
                LocaleInfo message = LocaleInfo.create();
                message.readFields(settings);
                return message;
            }
            case 162336281: {
                ScaleEffect message = ScaleEffect.create52();
                message.readFields(settings);
                return message;
            }
            case 170522877: {
                com.teltatra.game.entity.AnimatedSprite message = com.teltatra.game.entity.AnimatedSprite.create();
                message.readFields(settings);
                return message;
            }
            case 175998569: {
                EmptyPacket message = EmptyPacket.createEmpty();
                message.readFields(settings);
                return message;
            }
            case 194276767: {
                Animation2 message = Animation2.create();
                message.readFields(settings);
                return message;
            }
            case 203921323: {
                FlagOperation message = FlagOperation.createFlagged();
                message.readFields(settings);
                return message;
            }
            case 204623951: {
                Magnet message = Magnet.create();
                message.readFields(settings);
                return message;
            }
            case 241396725: {
                HandleEffect message = HandleEffect.create();
                message.readFields(settings);
                return message;
            }
            case 257104401: {
                CurveSet message = CurveSet.create();
                message.readFields(settings);
                return message;
            }
            case 295469680: {
                TimedEffect message = TimedEffect.create();
                message.readFields(settings);
                return message;
            }
            case 369306087: {
                // Retiring a type means deleting its whole block, label included. If the label
                // were kept and pointed at another class, any stream still carrying that id would
                // be read by the new class's readFields, which has no way to tell the body was
                // written for something else.
                Packet message = Packet.create();
                message.readFields(settings);
                return message;
            }
            case 373445167: {
                ResourceRef message = ResourceRef.create();
                message.readFields(settings);
                return message;
            }
            case 390403649: {
                Stick message = Stick.createEmpty();
                message.readFields(settings);
                return message;
            }
            case 425245414: {
                RandomTimer message = RandomTimer.createRandom();
                message.readFields(settings);
                return message;
            }
            case 433574178: {
                SetValueAction message = SetValueAction.create();
                message.readFields(settings);
                return message;
            }
            case 434384024: {
                OffsetEffect message = OffsetEffect.create54();
                message.readFields(settings);
                return message;
            }
            case 467970323: {
                WeightedGroup message = WeightedGroup.create();
                message.readFields(settings);
                return message;
            }
            case 488243973: {
                SnailActor message = SnailActor.create();
                message.readFields(settings);
                return message;
            }
            case 500642812: {
                EnabledFlag message = EnabledFlag.createEnabledFlag();
                message.readFields(settings);
                return message;
            }
            case 548906832: {
                PageSlider message = PageSlider.create();
                message.readFields(settings);
                return message;
            }
            case 558608679: {
                PingRequest message = PingRequest.createPingRequest();
                message.readFields(settings);
                return message;
            }
            case 568088515: {
                Header message = Header.create();
                message.readFields(settings);
                return message;
            }
            case 574618728: {
                LinkTargetAction message = LinkTargetAction.create();
                message.readFields(settings);
                return message;
            }
            case 588577121: {
                SetTargetAction message = SetTargetAction.create();
                message.readFields(settings);
                return message;
            }
            case 662431852: {
                WaterRipple message = WaterRipple.create();
                message.readFields(settings);
                return message;
            }
            case 677273965: {
                Cell message = Cell.create();
                message.readFields(settings);
                return message;
            }
            case 685006250: {
                ShapeEntity message = ShapeEntity.createShapeEntity();
                message.readFields(settings);
                return message;
            }
            case 769485608: {
                SceneObjectProxiSphere message = SceneObjectProxiSphere.createSphere();
                message.readFields(settings);
                return message;
            }
            case 794845900: {
                CountPacket message = CountPacket.createCount();
                message.readFields(settings);
                return message;
            }
            case 797750576: {
                Cycle message = Cycle.createCycle();
                message.readFields(settings);
                return message;
            }
            case 803508997: {
                ToggleAction message = ToggleAction.createToggleAction();
                message.readFields(settings);
                return message;
            }
            case 807840076: {
                ChainedElement message = ChainedElement.createChained();
                message.readFields(settings);
                return message;
            }
            case 839171258: {
                ZoneMessage message = ZoneMessage.create();
                message.readFields(settings);
                return message;
            }
            case 876560858: {
                TextButton message = TextButton.createTextButton();
                message.readFields(settings);
                return message;
            }
            case 925698861: {
                ProximityTrigger message = ProximityTrigger.createProximityTrigger();
                message.readFields(settings);
                return message;
            }
            case 945581242: {
                VisibilityOperation message = VisibilityOperation.createVisible();
                message.readFields(settings);
                return message;
            }
            case 978271736: {
                PlainAction message = PlainAction.create();
                message.readFields(settings);
                return message;
            }
            case 992463127: {
                BindMessage message = BindMessage.createBindMessage();
                message.readFields(settings);
                return message;
            }
            case 1017583998: {
                HotspotSprite message = HotspotSprite.create();
                message.readFields(settings);
                return message;
            }
            case 1022175925: {
                SubtitleTrack message = SubtitleTrack.create();
                message.readFields(settings);
                return message;
            }
            case 1034938416: {
                RefreshAction message = RefreshAction.createRefreshAction();
                message.readFields(settings);
                return message;
            }
            // ConditionalRecord's id 1110360062 and TargetedBindMessage's 1110394147 differ by
            // only 34085; BarePacket's 1248314201 and CountTrigger's 1248361313 differ by 47112.
            // Nothing in the switch checks that a label is the intended value. A mistyped label
            // that equals no other id shows up as null results, while one that equals another
            // branch's id would not compile.
            case 1110360062: {
                ConditionalRecord message = ConditionalRecord.createConditional();
                message.readFields(settings);
                return message;
            }
            case 1110394147: {
                TargetedBindMessage message = TargetedBindMessage.createTargetedBindMessage();
                message.readFields(settings);
                return message;
            }
            case 1116323386: {
                GlowRing message = GlowRing.create();
                message.readFields(settings);
                return message;
            }
            case 1210222525: {
                ContainerRecord message = ContainerRecord.create();
                message.readFields(settings);
                return message;
            }
            case 1238112344: {
                // game.entity.EffectBase, the partner of the effect.EffectBase branch under
                // -1266769824. It is spelled in full for the same reason.
                com.teltatra.game.entity.EffectBase message = com.teltatra.game.entity.EffectBase.create();
                message.readFields(settings);
                return message;
            }
            case 1248314201: {
                BarePacket message = BarePacket.createBare();
                message.readFields(settings);
                return message;
            }
            case 1248361313: {
                CountTrigger message = CountTrigger.newCountTrigger();
                message.readFields(settings);
                return message;
            }
            case 1255161775: {
                // game.entity.TextLabel is written in full because the simple name TextLabel is
                // already imported from game.entity.widget and used in the 1849239376 branch. That
                // branch builds its object through createTextLabel, while this one uses create.
                com.teltatra.game.entity.TextLabel message = com.teltatra.game.entity.TextLabel.create();
                message.readFields(settings);
                return message;
            }
            case 1293925606: {
                SelectGroup message = SelectGroup.create();
                message.readFields(settings);
                return message;
            }
            case 1332282715: {
                Bone message = Bone.create();
                message.readFields(settings);
                return message;
            }
            case 1335748845: {
                GameStorageInfo message = GameStorageInfo.create();
                message.readFields(settings);
                return message;
            }
            case 1339841343: {
                BitmapFont message = BitmapFont.create();
                message.readFields(settings);
                return message;
            }
            case 1376687053: {
                Region message = Region.create();
                message.readFields(settings);
                return message;
            }
            case 1403803563: {
                ObjectRefMessage message = ObjectRefMessage.createObjectRefMessage();
                message.readFields(settings);
                return message;
            }
            case 1405598285: {
                VisibilityGroup message = VisibilityGroup.create();
                message.readFields(settings);
                return message;
            }
            case 1420349581: {
                RouteMessage message = RouteMessage.create();
                message.readFields(settings);
                return message;
            }
            case 1423204166: {
                VisibleFlagPacket message = VisibleFlagPacket.createVisibleFlag();
                message.readFields(settings);
                return message;
            }
            case 1429876598: {
                TriggerBase message = TriggerBase.newTriggerBase();
                message.readFields(settings);
                return message;
            }
            case 1432262249: {
                TimedTrigger message = TimedTrigger.newTimedTrigger();
                message.readFields(settings);
                return message;
            }
            case 1461277913: {
                PingPacket message = PingPacket.createPing();
                message.readFields(settings);
                return message;
            }
            case 1465938136: {
                EffectLayer message = EffectLayer.create();
                message.readFields(settings);
                return message;
            }
            case 1510175041: {
                NamedFlagRecord message = NamedFlagRecord.createNamedFlag();
                message.readFields(settings);
                return message;
            }
            case 1511790556: {
                ImpulseEvent message = ImpulseEvent.create();
                message.readFields(settings);
                return message;
            }
            case 1520127529: {
                ZoneListMessage message = ZoneListMessage.create();
                message.readFields(settings);
                return message;
            }
            case 1541689579: {
                Turret2 message = Turret2.create();
                message.readFields(settings);
                return message;
            }
            case 1572414412: {
                TargetTrigger message = TargetTrigger.newTargetTrigger();
                message.readFields(settings);
                return message;
            }
            case 1574857971: {
                BoxTurret message = BoxTurret.newBoxTurret();
                message.readFields(settings);
                return message;
            }
            case 1594221814: {
                FadeEffect message = FadeEffect.create53();
                message.readFields(settings);
                return message;
            }
            case 1638009399: {
                LayerOperation message = LayerOperation.createLayer();
                message.readFields(settings);
                return message;
            }
            case 1641555262: {
                LightingAction message = LightingAction.create();
                message.readFields(settings);
                return message;
            }
            case 1642715468: {
                ClothSimulation message = ClothSimulation.create();
                message.readFields(settings);
                return message;
            }
            case 1671651229: {
                FontPack message = FontPack.create();
                message.readFields(settings);
                return message;
            }
            case 1678950548: {
                ParticleEmitter message = ParticleEmitter.create();
                message.readFields(settings);
                return message;
            }
            case 1700347278: {
                BranchTrigger message = BranchTrigger.newBranchTrigger();
                message.readFields(settings);
                return message;
            }
            case 1704733789: {
                ArrayPacket message = ArrayPacket.create();
                message.readFields(settings);
                return message;
            }
            case 1705022869: {
                SoundEffect message = SoundEffect.create();
                message.readFields(settings);
                return message;
            }
            case 1711726187: {
                PathEntity message = PathEntity.createPathEntity();
                message.readFields(settings);
                return message;
            }
            case 1739546931: {
                SceneManager message = SceneManager.create();
                message.readFields(settings);
                return message;
            }
            case 1743158887: {
                ControlNode message = ControlNode.create();
                message.readFields(settings);
                return message;
            }
            case 1760322951: {
                Scaled message = Scaled.createScaled();
                message.readFields(settings);
                return message;
            }
            case 1779525094: {
                GridItem message = GridItem.create();
                message.readFields(settings);
                return message;
            }
            case 1788928912: {
                RectEntity message = RectEntity.createRectEntity();
                message.readFields(settings);
                return message;
            }
            case 1817808948: {
                PlainRecord message = PlainRecord.createPlain();
                message.readFields(settings);
                return message;
            }
            case 1834338061: {
                PathNode message = PathNode.create();
                message.readFields(settings);
                return message;
            }
            case 1849239376: {
                // The unqualified TextLabel here is the widget class from the imports. Changing
                // that import to the game.entity class would silently move this id to the other
                // type, because both branches would then name the same class.
                TextLabel message = TextLabel.createTextLabel();
                message.readFields(settings);
                return message;
            }
            case 1861394728: {
                ActiveRecord message = ActiveRecord.createActive();
                message.readFields(settings);
                return message;
            }
            case 1870277873: {
                OscillationModifier message = OscillationModifier.create();
                message.readFields(settings);
                return message;
            }
            case 1870531315: {
                ThresholdEffect message = ThresholdEffect.create55();
                message.readFields(settings);
                return message;
            }
            case 1917158811: {
                FindTargetAction message = FindTargetAction.create();
                message.readFields(settings);
                return message;
            }
            case 1949340354: {
                PathEmitterNode message = PathEmitterNode.create();
                message.readFields(settings);
                return message;
            }
            case 1954761589: {
                Hazard message = Hazard.create();
                message.readFields(settings);
                return message;
            }
            case 1956695989: {
                Character message = Character.create();
                message.readFields(settings);
                return message;
            }
            case 1960612199: {
                SpatialGrid message = SpatialGrid.create();
                message.readFields(settings);
                return message;
            }
            case 1961384328: {
                OffsetMessage message = OffsetMessage.createOffsetMessage();
                message.readFields(settings);
                return message;
            }
            case 1974203709: {
                Sprite message = Sprite.create();
                message.readFields(settings);
                return message;
            }
            case 1978427002: {
                ValueSlot message = ValueSlot.create();
                message.readFields(settings);
                return message;
            }
            case 1994402465: {
                ToggleIndexPacket message = ToggleIndexPacket.create();
                message.readFields(settings);
                return message;
            }
            case 1999623051: {
                ReadyFlagPacket message = ReadyFlagPacket.create();
                message.readFields(settings);
                return message;
            }
            case 2017629310: {
                Emitter message = Emitter.newEmitter();
                message.readFields(settings);
                return message;
            }
            case 2026964394: {
                SceneObjectProxiBox message = SceneObjectProxiBox.createBox();
                message.readFields(settings);
                return message;
            }
            case 2036808116: {
                AckPacket message = AckPacket.createAck();
                message.readFields(settings);
                return message;
            }
            case 2062700178: {
                CircleEntity message = CircleEntity.createCircleEntity();
                message.readFields(settings);
                return message;
            }
            case 2089039121: {
                IndexMessage message = IndexMessage.createIndexMessage();
                message.readFields(settings);
                return message;
            }
            case 2090704760: {
                ToggleFlagPacket message = ToggleFlagPacket.create();
                message.readFields(settings);
                return message;
            }
            case 2098353353: {
                ToggleMessage message = ToggleMessage.createToggleMessage();
                message.readFields(settings);
                return message;
            }
            case 2124283618: {
                BaseConfig message = BaseConfig.create();
                message.readFields(settings);
                return message;
            }
            case 2143008859: {
                // 2143008859 is the largest label and still below Integer.MAX_VALUE, 2147483647,
                // so every label fits in the int that readInt returns. This effect.PulseEffect is
                // kept apart from game.entity.PulseEffect, under -1161687584, by its id alone.
                com.teltatra.effect.PulseEffect message = com.teltatra.effect.PulseEffect.create();
                message.readFields(settings);
                return message;
            }
            // An id that matches none of the 254 labels gives null rather than an exception. Only
            // the id has been consumed, so the reader sits at the start of a body no class here
            // can read, and this method cannot skip it because nothing gives it the body's length.
            // A caller that keeps reading after null starts from inside that body. A caller that
            // uses the result without a null check gets a NullPointerException.
            default:
                return null;
        }
    }

}
